/*
 * On the client, registers SkillWheelOverlay.INSTANCE.render above every other GUI layer under the
 * id fatepath:skill_wheel, so the wheel's per-frame checks and drawing run as part of GUI
 * rendering.
 */
package cn.jaltatro.fatepath.client.skillbar;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

/**
 * Registers the skill-wheel overlay as a GUI layer above all others.
 */
@EventBusSubscriber(modid = "fatepath", value = Dist.CLIENT)
public final class SkillWheelOverlayRegistration {

    private SkillWheelOverlayRegistration() {
    }

    @SubscribeEvent
    public static void registerLayers(RegisterGuiLayersEvent event) {
        event.registerAboveAll(
                ResourceLocation.fromNamespaceAndPath("fatepath", "skill_wheel"),
                SkillWheelOverlay.INSTANCE::render
        );
    }
}
