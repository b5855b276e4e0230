/*
 * Draws the radiant bolt projectile as a camera-facing square using
 * FireballProjectileRenderer.quad. The texture constant is public so other renderers can reuse it.
 */
package cn.jaltatro.fatepath.client.spell;

import cn.jaltatro.fatepath.entity.RadiantBoltProjectile;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * 光耀之矛：朝向镜头的金白色光团。TEXTURE 也被 CastChargeRenderer 用作蓄力光晕。
 */
public class RadiantBoltProjectileRenderer extends EntityRenderer<RadiantBoltProjectile> {
    public static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("fatepath", "textures/entity/radiant_bolt.png");

    public RadiantBoltProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(RadiantBoltProjectile entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        poseStack.mulPose(entityRenderDispatcher.cameraOrientation());
        // Half extents of 0.4 make the square 0.8 blocks across. The colour 255, 240, 180 warms it
        // toward gold, and an alpha of 240 makes it almost opaque.
        FireballProjectileRenderer.quad(poseStack, buffer.getBuffer(RenderType.entityTranslucentEmissive(TEXTURE)),
                0.4f, 0.4f, 255, 240, 180, 240);
        poseStack.popPose();
        // This is called after popPose so the base render works in the entity's own pose.
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(RadiantBoltProjectile entity) {
        return TEXTURE;
    }
}
