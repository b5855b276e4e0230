/*
 * Defines the keybinding that opens the Fate screen and registers it when the key-mapping event
 * fires. The binding defaults to K and is active only in game, and FateClientEvents polls it each
 * tick.
 */
package cn.jaltatro.fatepath.client.input;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import org.lwjgl.glfw.GLFW;

public class FateKeyBindings {
    /**
     * Uses the same key.categories.fatepath category as the skill-slot and skill-wheel bindings,
     * so all three appear under one heading in the controls list.
     */
    public static final KeyMapping OPEN_FATE = new KeyMapping(
            "key.fatepath.open_fate",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_K,
            "key.categories.fatepath"
    );

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(OPEN_FATE);
    }
}
