/*
 * Defines the hold-to-open skill wheel binding, which defaults to the middle mouse button, and
 * registers it. FateClientEvents reads isDown() on every tick instead of consuming clicks, which
 * lets it open the wheel on press and close it on release.
 */
package cn.jaltatro.fatepath.client.input;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "fatepath", value = Dist.CLIENT)
public class SkillWheelKeyBindings {

    /**
     * Type MOUSE makes the default code be read as a mouse button rather than a keyboard key.
     */
    public static final KeyMapping OPEN_WHEEL = new KeyMapping(
            "key.fatepath.skill_wheel",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.MOUSE,
            GLFW.GLFW_MOUSE_BUTTON_MIDDLE,
            "key.categories.fatepath"
    );

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(OPEN_WHEEL);
    }
}
