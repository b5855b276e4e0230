package cn.jaltatro.fatepath.spell.summon;

import net.minecraft.resources.ResourceLocation;

/** 生杀予夺单条召唤 */
public record SummonSpawnEntry(ResourceLocation entityId, String offset) {
}
