/*
 * After a server player's arrow or melee hit deals damage, this sets the target on fire for the
 * player's imbued-ash passive effect value in seconds. ImbuedAshService classifies the hit and
 * picks the weapon. If that weapon carries Flame for arrows or Fire Aspect for melee, the fire is
 * raised to twice the granted duration. It listens to the post-damage event at low priority.
 */
package cn.jaltatro.fatepath.effect.handler;

import cn.jaltatro.fatepath.effect.PassiveEffectQueries;
import cn.jaltatro.fatepath.effect.PassiveEffectType;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/** 煤烬：远程/近战击中实体时追加点燃，武器带对应火焰附魔时燃烧时长翻倍。 */
@EventBusSubscriber(modid = "fatepath")
public final class ImbuedAshEvents {
    private ImbuedAshEvents() {
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDamagePost(LivingDamageEvent.Post event) {
        if (event.getEntity().level().isClientSide()) {
            return;
        }

        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!(event.getEntity() instanceof LivingEntity target)) {
            return;
        }
        // Hits reduced to zero damage set nothing alight.
        if (event.getNewDamage() <= 0.0F) {
            return;
        }

        DamageSource source = event.getSource();
        boolean arrowAttack = ImbuedAshService.isArrowAttack(source);
        boolean meleeAttack = ImbuedAshService.isMeleeWeaponAttack(source, player);
        if (!arrowAttack && !meleeAttack) {
            return;
        }

        double burnSeconds = PassiveEffectQueries.getEffectValue(player, PassiveEffectType.IMBUED_ASH);
        if (burnSeconds <= 0.0) {
            return;
        }

        // For arrows, the weapon is whichever hand holds a bow or crossbow at the moment of
        // impact, which may not be the one that fired.
        ItemStack weapon = ImbuedAshService.resolveWeapon(source, player);
        target.igniteForSeconds((float) burnSeconds);

        // Doubling applies to the burn duration granted by this hit; longer existing fire is
        // kept. For example, 60 ticks (3 s) becomes 120.
        if (ImbuedAshService.hasDoublingEnchant(weapon, arrowAttack)) {
            int remainingTicks = target.getRemainingFireTicks();
            // burnSeconds is truncated to whole ticks before doubling: 2.57 s gives 51 ticks, then
            // 102.
            int doubledTicks = (int) (burnSeconds * 20.0) * 2;
            if (remainingTicks < doubledTicks) {
                target.setRemainingFireTicks(doubledTicks);
            }
        }
    }
}
