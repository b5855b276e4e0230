/*
 * Checks that spell code uses to decide which living entities to hurt and which to treat as
 * friends. The damage checks never let a player through. "Hostile" means implementing Enemy, or
 * being a Mob that is currently aggressive. isAlly counts the caster, players on the caster's
 * scoreboard team, the caster's tamed animals and the caster's summons, which it asks
 * SummonService about.
 */
package cn.jaltatro.fatepath.spell;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/**
 * 法术目标筛选。
 */
public final class SpellTargeting {
    private SpellTargeting() {
    }

    /**
     * 目标在 AOE/伤害中是否有效（排除玩家和自身）。
     */
    public static boolean canDamage(LivingEntity self, LivingEntity entity) {
        // Every player is excluded, including players on other teams, so area spells never hurt
        // players.
        return entity != self && entity.isAlive() && entity.isAttackable() && !(entity instanceof Player);
    }

    public static boolean isHostileTarget(LivingEntity self, LivingEntity entity) {
        if (!canDamage(self, entity)) {
            return false;
        }
        if (entity instanceof Enemy) {
            return true;
        }
        // A non-Enemy mob only counts while aggressive, so a neutral mob becomes a target once it
        // is attacking.
        return entity instanceof Mob mob && mob.isAggressive();
    }

    /**
     * 敌对实体（排除所有玩家）。
     */
    public static boolean isHostileTargetExcludingAllPlayers(LivingEntity entity) {
        // Applies the same tests as isHostileTarget without a self entity. A player caster is
        // still excluded by the Player check.
        if (!entity.isAlive() || !entity.isAttackable() || entity instanceof Player) {
            return false;
        }
        if (entity instanceof Enemy) {
            return true;
        }
        return entity instanceof Mob mob && mob.isAggressive();
    }

    /**
     * A pure classification: it does not check whether the entity is alive or attackable.
     */
    public static boolean isHostile(LivingEntity entity) {
        if (entity instanceof Enemy) return true;
        return entity instanceof Mob mob && mob.isAggressive();
    }

    /**
     * 盟友：施法者、同队玩家、施法者驯服的动物、施法者的召唤物。
     */
    public static boolean isAlly(ServerPlayer caster, LivingEntity entity) {
        // Null or dead entities are never allies, and that includes the caster.
        if (entity == null || !entity.isAlive()) {
            return false;
        }
        if (entity == caster) {
            return true;
        }
        if (entity instanceof ServerPlayer other) {
            // Other players are allies only through a shared team. When the caster has no team,
            // isSameTeam returns false, so teamless players are never allies.
            return isSameTeam(caster, other);
        }
        if (entity instanceof TamableAnimal tamable && tamable.isTame() && tamable.isOwnedBy(caster)) {
            return true;
        }
        // Summon ownership is looked up in the caster's current level by the caster's UUID.
        return SummonService.isOwnedSummon(caster.serverLevel(), caster.getUUID(), entity);
    }

    private static boolean isSameTeam(ServerPlayer caster, ServerPlayer other) {
        Scoreboard scoreboard = caster.server.getScoreboard();
        PlayerTeam casterTeam = scoreboard.getPlayersTeam(caster.getScoreboardName());
        if (casterTeam == null) {
            return false;
        }
        PlayerTeam otherTeam = scoreboard.getPlayersTeam(other.getScoreboardName());
        // A null otherTeam never equals a non-null casterTeam.
        return casterTeam.equals(otherTeam);
    }
}
