/*
 * Lets server players breathe whenever they hold the water_breathing passive effect. It only ever
 * sets breathing to true, so anything else that allows breathing still works.
 */
package cn.jaltatro.fatepath.talent;

import cn.jaltatro.fatepath.effect.PassiveEffectQueries;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;

@EventBusSubscriber(modid = "fatepath")
public class TalentPassiveEvents {
    private TalentPassiveEvents() {
    }

    @SubscribeEvent
    public static void onBreathe(LivingBreatheEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The effect is looked up by its plain string id on every breathe event.
        if (PassiveEffectQueries.hasEffect(player, "water_breathing")) {
            event.setCanBreathe(true);
        }
    }
}
