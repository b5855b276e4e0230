/*
 * Routes client input and ticks into the creature selection state. Scrolling moves the highlight
 * and Escape closes the overlay, but only while it is active. Every client tick closes the overlay
 * once a screen opens or the player is gone.
 */
package cn.jaltatro.fatepath.client.spell;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "fatepath", value = Dist.CLIENT)
public final class CreatureSummonSelectEvents {

	private CreatureSummonSelectEvents() {
	}

	@SubscribeEvent
	public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
		if (!CreatureSummonSelectClient.isActive()) {
			return;
		}
		Minecraft mc = Minecraft.getInstance();
		if (mc.screen != null) {
			return;
		}
		// signum reduces any scroll magnitude to one step, so a fast wheel or touchpad still moves
		// by exactly one entry.
		int delta = (int) Math.signum(event.getScrollDeltaY());
		if (delta == 0) {
			return;
		}
		CreatureSummonSelectClient.scroll(delta);
		// Cancelling keeps the same scroll from also reaching other handling, such as switching
		// hotbar slots, while choosing.
		event.setCanceled(true);
	}

	@SubscribeEvent
	public static void onKey(InputEvent.Key event) {
		if (!CreatureSummonSelectClient.isActive()) {
			return;
		}
		// Only the press action counts, so key repeat and release events do nothing.
		if (event.getKey() == GLFW.GLFW_KEY_ESCAPE && event.getAction() == GLFW.GLFW_PRESS) {
			CreatureSummonSelectClient.close();
		}
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		CreatureSummonSelectClient.tickCloseIfBlocked();
	}
}
