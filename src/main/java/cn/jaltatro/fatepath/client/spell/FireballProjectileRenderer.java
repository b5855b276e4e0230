/*
 * Draws the fireball projectile as one textured square that always faces the camera. It also
 * provides the quad helper that the ice cone, lightning arrow and radiant bolt renderers call. The
 * camera rotation is applied between pushPose and popPose, so it does not carry over into the base
 * render call that follows. The quads use an emissive translucent render type at full brightness,
 * so they look the same whatever the light level where the projectile is.
 */
package cn.jaltatro.fatepath.client.spell;

import cn.jaltatro.fatepath.entity.FireballProjectile;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

/**
 * 火球：始终朝向镜头的发光方片。
 */
public class FireballProjectileRenderer extends EntityRenderer<FireballProjectile> {
    /**
     * This resolves to assets/fatepath/textures/entity/fireball.png.
     */
    public static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("fatepath", "textures/entity/fireball.png");

    public FireballProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(FireballProjectile entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        // Rotating by the camera orientation turns the quad's XY plane to face the viewer.
        poseStack.mulPose(entityRenderDispatcher.cameraOrientation());
        // Half extents of 0.5 make the square one block across, drawn untinted and fully opaque.
        quad(poseStack, buffer.getBuffer(RenderType.entityTranslucentEmissive(TEXTURE)), 0.5f, 0.5f, 255, 255, 255, 255);
        poseStack.popPose();
        // The base render runs after popPose, so it works in the entity's unrotated pose.
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /** A full-bright quad of half extents (w, h) in the pose's XY plane. */
    static void quad(PoseStack poseStack, VertexConsumer vc, float w, float h, int r, int g, int b, int a) {
        // The corners go bottom-left, bottom-right, top-right, top-left, with v = 1 at the bottom
        // so the image stands upright. Each vertex sets colour, UV, overlay, light and normal,
        // because the entity vertex format expects all of them.
        Matrix4f pose = poseStack.last().pose();
        vc.addVertex(pose, -w, -h, 0f).setColor(r, g, b, a).setUv(0f, 1f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(0f, 0f, 1f);
        vc.addVertex(pose, w, -h, 0f).setColor(r, g, b, a).setUv(1f, 1f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(0f, 0f, 1f);
        vc.addVertex(pose, w, h, 0f).setColor(r, g, b, a).setUv(1f, 0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(0f, 0f, 1f);
        vc.addVertex(pose, -w, h, 0f).setColor(r, g, b, a).setUv(0f, 0f).setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(0f, 0f, 1f);
    }

    @Override
    public ResourceLocation getTextureLocation(FireballProjectile entity) {
        return TEXTURE;
    }
}
