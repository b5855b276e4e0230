package cn.jaltatro.fatepath.spell.summon;

import net.minecraft.resources.ResourceLocation;

/** 头颅物品与召唤实体绑定 */
public record SummonSkullBinding(ResourceLocation itemId, ResourceLocation entityId) {
}
