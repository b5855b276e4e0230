/*
 * Forwards every post-phase client tick to SpellCastGestureClient.clientTick, so gesture timers
 * advance exactly once per client tick.
 */
package cn.jaltatro.fatepath.client.spell;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "fatepath", value = Dist.CLIENT)
public final class SpellCastGestureEvents {
    private SpellCastGestureEvents() {
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        SpellCastGestureClient.clientTick();
    }
}
