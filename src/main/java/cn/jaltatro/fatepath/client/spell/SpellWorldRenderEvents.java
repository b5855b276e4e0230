/*
 * Subscribes on the client to the level-render stage event and acts once per frame, at the
 * AFTER_WEATHER stage. It passes the frame's partial tick, the camera position and the game's
 * light texture to three spell renderers, which all draw into the event's pose stack.
 */
package cn.jaltatro.fatepath.client.spell;

import cn.jaltatro.fatepath.client.hud.CastChargeRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * World-render hook: after the weather, the frame's spell caches are refreshed and the firestorm
 * rain, hydro jet beams and cast-charge glows are drawn in camera-relative coordinates.
 */
@EventBusSubscriber(modid = "fatepath", value = Dist.CLIENT)
public final class SpellWorldRenderEvents {
    private SpellWorldRenderEvents() {
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires at several stages each frame. Filtering to one stage keeps the spells
        // from being drawn more than once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) {
            return;
        }
        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        Vec3 cam = event.getCamera().getPosition();
        LightTexture lightTexture = Minecraft.getInstance().gameRenderer.lightTexture();
        // This runs before the three renderers so they all draw from the cache as refreshed for
        // this partial tick.
        SpellVisualCache.beginRenderFrame(partialTick);
        // The order is fixed: firestorm rain, then hydro jets, then cast-charge glows.
        FirestormRainRenderer.render(event.getPoseStack(), lightTexture, partialTick, cam.x, cam.y, cam.z);
        HydroJetRenderer.render(event.getPoseStack(), lightTexture, partialTick, cam.x, cam.y, cam.z);
        CastChargeRenderer.render(event.getPoseStack(), lightTexture, partialTick, cam.x, cam.y, cam.z);
    }
}
