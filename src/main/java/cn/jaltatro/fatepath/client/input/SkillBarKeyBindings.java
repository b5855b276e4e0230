/*
 * Creates the skill-slot keybindings in a static initializer and registers each of them when the
 * key-mapping event fires. FateClientEvents reads CAST_SLOT by index, so slot i of the player's
 * skill bar is triggered by CAST_SLOT[i].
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

/**
 * 游戏内 7 个快捷槽位键的注册。
 *
 * <p>默认键位为 R / T / F / G / V / C / X，所有槽位使用 IN_GAME 冲突域。</p>
 */
@EventBusSubscriber(modid = "fatepath", value = Dist.CLIENT)
public class SkillBarKeyBindings {

    /**
     * Sizes CAST_SLOT and bounds both the initializer loop here and the cast loop in
     * FateClientEvents. The defaultKeys array must have at least this many entries, or class
     * initialization throws.
     */
    public static final int SLOT_COUNT = 7;

    public static final KeyMapping[] CAST_SLOT = new KeyMapping[SLOT_COUNT];

    static {
        int[] defaultKeys = new int[]{
                GLFW.GLFW_KEY_R,
                GLFW.GLFW_KEY_T,
                GLFW.GLFW_KEY_F,
                GLFW.GLFW_KEY_G,
                GLFW.GLFW_KEY_V,
                GLFW.GLFW_KEY_C,
                GLFW.GLFW_KEY_X
        };

        for (int i = 0; i < SLOT_COUNT; i++) {
            // Translation keys are numbered from 1: index 0 becomes key.fatepath.skill_slot_1 and
            // index 6 becomes key.fatepath.skill_slot_7.
            CAST_SLOT[i] = new KeyMapping(
                    "key.fatepath.skill_slot_" + (i + 1),
                    KeyConflictContext.IN_GAME,
                    InputConstants.Type.KEYSYM,
                    defaultKeys[i],
                    "key.categories.fatepath"
            );
        }
    }

    private SkillBarKeyBindings() {}

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        for (KeyMapping binding : CAST_SLOT) {
            event.register(binding);
        }
    }
}
