/*
 * Handles ON_FIRE damage to server players with heat tolerance level 1 or higher. The hit is
 * cancelled outright on full immunity or on a successful immunity roll. Otherwise the unreduced
 * damage counts toward growth and the hit is scaled down by the level's reduction. Zero or
 * negative damage is left alone.
 */
package cn.jaltatro.fatepath.talent;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "fatepath")
public final class HeatToleranceEvents {
    private HeatToleranceEvents() {
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!HeatToleranceService.isBurnDamage(event.getSource())) {
            return;
        }
        int level = HeatToleranceService.getLevel(player);
        if (level <= 0) {
            return;
        }

        float originalDamage = event.getAmount();
        if (originalDamage <= 0.0F) {
            return;
        }

        // 免疫几率或减伤达到 100% 时直接取消伤害，不再计入成长
        if (HeatToleranceService.isFullyImmune(player)) {
            event.setCanceled(true);
            return;
        }

        double immunityChance = HeatToleranceService.getImmunityChance(player);
        // A successful roll cancels the hit but still counts its full damage toward growth, unlike
        // the full-immunity case above.
        if (immunityChance > 0.0 && player.getRandom().nextDouble() < immunityChance) {
            event.setCanceled(true);
            HeatToleranceService.onBurnDamage(player, originalDamage);
            return;
        }

        // 统计当次火焰伤害后再应用减伤
        HeatToleranceService.onBurnDamage(player, originalDamage);

        double reduction = HeatToleranceService.getReduction(player);
        if (reduction > 0.0) {
            // For example, 4.0 damage with a 0.25 reduction becomes 3.0.
            event.setAmount(originalDamage * (float) (1.0 - reduction));
        }
    }
}
