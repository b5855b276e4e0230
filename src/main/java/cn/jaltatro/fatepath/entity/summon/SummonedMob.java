package cn.jaltatro.fatepath.entity.summon;

/**
 * Marker interface for summon-capable mobs.
 */
public interface SummonedMob {
}
