/*
 * Draws the ice cone projectile as a camera-facing square using FireballProjectileRenderer.quad.
 * The square is 0.6 blocks across and tinted pale blue.
 */
package cn.jaltatro.fatepath.client.spell;

import cn.jaltatro.fatepath.entity.IceConeProjectile;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

/**
 * 冰锥：朝向镜头的淡蓝色方片。
 */
public class IceConeProjectileRenderer extends EntityRenderer<IceConeProjectile> {
    public static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("fatepath", "textures/entity/ice_cone.png");

    public IceConeProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(IceConeProjectile entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        poseStack.mulPose(entityRenderDispatcher.cameraOrientation());
        // The colour 170, 220, 255 tints the texture pale blue. An alpha of 230 out of 255 leaves
        // it slightly see-through.
        FireballProjectileRenderer.quad(poseStack, buffer.getBuffer(RenderType.entityTranslucentEmissive(TEXTURE)),
                0.3f, 0.3f, 170, 220, 255, 230);
        poseStack.popPose();
        // This is called after popPose so the base render does not inherit the camera rotation.
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(IceConeProjectile entity) {
        return TEXTURE;
    }
}
