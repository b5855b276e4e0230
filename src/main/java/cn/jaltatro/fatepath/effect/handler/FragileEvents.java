/*
 * This scales up damage taken by server players according to their damage-taken passive effect
 * value. It runs at high priority, so listeners that run later on the same event see the enlarged
 * amount.
 */
package cn.jaltatro.fatepath.effect.handler;

import cn.jaltatro.fatepath.effect.PassiveEffectQueries;
import cn.jaltatro.fatepath.effect.PassiveEffectType;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "fatepath")
public final class FragileEvents {
    private FragileEvents() {
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() <= 0.0F) {
            return;
        }

        double bonus = PassiveEffectQueries.getEffectValue(player, PassiveEffectType.DAMAGE_TAKEN);
        if (bonus <= 0.0) {
            return;
        }

        // A bonus of 0.25 turns 8 incoming damage into 8 × 1.25 = 10.
        event.setAmount(event.getAmount() * (float) (1.0 + bonus));
    }
}
