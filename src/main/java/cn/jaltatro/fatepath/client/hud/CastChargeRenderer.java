/*
 * Draws a pulsing glow in front of each player in the client level who is casting a spell whose
 * definition enables the charge visual, and the glow grows and brightens with cast progress.
 * render first checks whether anyone is casting and returns before touching render state if nobody
 * is. It then sets blend, depth and cull state and queues two crossed quads per caster into the
 * shared emissive translucent buffer through drawCrossSprites and drawSprite. Finally it flushes
 * that render type and resets the state to defaults.
 */
package cn.jaltatro.fatepath.client.hud;

import cn.jaltatro.fatepath.cast.CastAttachments;
import cn.jaltatro.fatepath.client.spell.RadiantBoltProjectileRenderer;
import cn.jaltatro.fatepath.spell.PlayerCastData;
import cn.jaltatro.fatepath.spell.SpellDefinition;
import cn.jaltatro.fatepath.spell.SpellRegistry;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * 在施法者眼前渲染一个呼吸闪烁的辉光,并随当前法术蓄力进度逐渐变大变亮。
 * 辉光位于眼睛上方 0.35 格、沿视线前方 0.35 ~ 0.55 格处,朝向视线方向;
 * 蓄力进度让尺寸与不透明度线性增加。
 *
 * <p>由两张相互垂直的贴图交叉组成;对本地玩家和远端玩家同样有效。
 */
public final class CastChargeRenderer {

    /** 与光辉飞弹共用的辉光贴图。 */
    private static final ResourceLocation GLOW_TEXTURE = RadiantBoltProjectileRenderer.TEXTURE;

    /**
     * Static-only holder.
     */
    private CastChargeRenderer() {}

    /**
     * camX, camY and camZ are subtracted from world positions, so poseStack is expected to be
     * camera-relative.
     */
    public static void render(
            PoseStack poseStack,
            LightTexture lightTexture,
            float partialTick,
            double camX,
            double camY,
            double camZ
    ) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null) {
            return;
        }
        // This first pass does not check castChargeVisual, so state can be set up even when every
        // caster is later skipped.
        boolean any = false;
        for (AbstractClientPlayer p : level.players()) {
            if (p.getData(CastAttachments.CAST_DATA).isCasting()) {
                any = true;
                break;
            }
        }
        if (!any) {
            return;
        }

        lightTexture.turnOnLightLayer();
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.enableDepthTest();
        // Depth writes stay on only when shader transparency is in use. The end of this method
        // restores the default.
        RenderSystem.depthMask(Minecraft.useShaderTransparency());

        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        // Read once so every caster's progress and breathing use the same tick.
        long levelTime = level.getGameTime();

        for (AbstractClientPlayer player : level.players()) {
            PlayerCastData data = player.getData(CastAttachments.CAST_DATA);
            if (!data.isCasting()) {
                continue;
            }
            SpellDefinition def = resolveSpell(data);
            if (def == null || !def.castChargeVisual()) {
                continue;
            }
            // Progress 0 gives base size 0.35, alpha 180 and forward offset 0.35; progress 1 gives
            // 0.8, 240 and 0.55.
            float progress = data.progress(levelTime, partialTick);
            // Oscillates between 0.7 and 1.0 with a period of about 18 ticks (2π / 0.35). For
            // example, progress 0.5 gives baseSize 0.575, so size swings between about 0.40 and
            // 0.575.
            float breathe = 0.85f + Mth.sin((levelTime + partialTick) * 0.35f) * 0.15f;
            float baseSize = 0.35f + progress * 0.45f; // 随蓄力从 0.35 涨到 0.8
            float size = baseSize * breathe;
            float alpha = 180f + progress * 60f;
            // These are half-extents, because drawSprite places vertices at ±size and
            // ±verticalSize; size 0.5 gives a quad 1.4 wide and 0.75 tall.
            float width = size * 1.4f;
            float height = size * 0.75f;

            Vec3 look = player.getLookAngle();
            // 眼睛上方 0.35 格,再沿视线向前推 0.35 ~ 0.55 格。
            double forward = 0.35 + progress * 0.2;
            Vec3 origin = player.getEyePosition(partialTick)
                    .add(0, 0.35, 0)
                    .add(look.scale(forward));

            // Push and pop per caster so this translation and rotation, plus the extra 90° turn in
            // drawCrossSprites, never carry over to the next player.
            poseStack.pushPose();
            poseStack.translate(origin.x - camX, origin.y - camY, origin.z - camZ);
            // Skips rotation for a near-zero look vector, whose normalisation would not give a
            // usable direction; the quads are then left unrotated.
            if (look.lengthSqr() > 1e-6) {
                // 把贴图的局部 +Z 转向 look 方向,使其正对施法视线。
                Vec3 d = look.normalize();
                // Looking along +Z gives yaw 0 and along +X gives 90. Looking upward makes pitch
                // negative, which tilts local +Z up about X; the pitch is applied in the
                // already-yawed frame.
                float yaw = (float) (Mth.atan2(d.x, d.z) * Mth.RAD_TO_DEG);
                float pitch = (float) (Mth.atan2(-d.y, d.horizontalDistance()) * Mth.RAD_TO_DEG);
                poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
                poseStack.mulPose(Axis.XP.rotationDegrees(pitch));
            }

            // Full block and sky light, so the glow ignores surrounding darkness.
            drawCrossSprites(poseStack, buffers, width, height, 255, 255, 255, (int) alpha, LightTexture.FULL_BRIGHT);

            poseStack.popPose();
        }

        // One flush draws the quads of all casters, since they were all queued under this single
        // render type; it must come before the state below is reset.
        buffers.endBatch(RenderType.entityTranslucentEmissive(GLOW_TEXTURE));

        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
        lightTexture.turnOffLightLayer();
    }

    /**
     * Returns null when there is no spell id or the id is not registered; render skips that
     * caster.
     */
    @Nullable
    private static SpellDefinition resolveSpell(PlayerCastData data) {
        if (data.spellId() == null) {
            return null;
        }
        return SpellRegistry.get(data.spellId()).orElse(null);
    }

    /**
     * The second quad is turned 90° about local Y so the glow still shows edge-on; that rotation
     * stays on the pose stack until the caller pops it.
     */
    private static void drawCrossSprites(
            PoseStack poseStack,
            MultiBufferSource buffers,
            float size,
            float verticalSize,
            int r,
            int g,
            int b,
            int a,
            int fullBright
    ) {
        drawSprite(poseStack, buffers, size, verticalSize, r, g, b, a, fullBright);
        poseStack.mulPose(Axis.YP.rotationDegrees(90f));
        drawSprite(poseStack, buffers, size, verticalSize, r, g, b, a, fullBright);
    }

    /**
     * Emits one quad in the local XY plane at z = 0, counter-clockwise from the bottom-left as
     * seen from +Z. V is flipped so the texture's top sits at +Y, and since cull is disabled both
     * faces show.
     */
    private static void drawSprite(
            PoseStack poseStack,
            MultiBufferSource buffers,
            float size,
            float verticalSize,
            int r,
            int g,
            int b,
            int a,
            int fullBright
    ) {
        VertexConsumer vc = buffers.getBuffer(RenderType.entityTranslucentEmissive(GLOW_TEXTURE));
        Matrix4f pose = poseStack.last().pose();
        vc.addVertex(pose, -size, -verticalSize, 0f).setColor(r, g, b, a).setUv(0f, 1f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(fullBright).setNormal(0f, 0f, 1f);
        vc.addVertex(pose, size, -verticalSize, 0f).setColor(r, g, b, a).setUv(1f, 1f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(fullBright).setNormal(0f, 0f, 1f);
        vc.addVertex(pose, size, verticalSize, 0f).setColor(r, g, b, a).setUv(1f, 0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(fullBright).setNormal(0f, 0f, 1f);
        vc.addVertex(pose, -size, verticalSize, 0f).setColor(r, g, b, a).setUv(0f, 0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(fullBright).setNormal(0f, 0f, 1f);
    }

}
