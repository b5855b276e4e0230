/*
 * Draws the lightning arrow as two thin crossed quads laid along its heading, using the shared
 * FireballProjectileRenderer.quad. Unlike the other projectile renderers, it turns by the entity's
 * interpolated yaw and pitch, not toward the camera.
 */
package cn.jaltatro.fatepath.client.spell;

import cn.jaltatro.fatepath.entity.LightningArrowProjectile;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * 闪电箭：沿飞行方向拉长的细长发光条，两片十字交叉。
 */
public class LightningArrowProjectileRenderer extends EntityRenderer<LightningArrowProjectile> {
    public static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("fatepath", "textures/entity/lightning_arrow.png");

    public LightningArrowProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(LightningArrowProjectile entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        // Interpolating between the previous and current yaw by partialTick smooths the motion
        // between ticks. The −90° offset lines the quad's long X axis up with the direction of
        // flight.
        poseStack.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partialTick, entity.yRotO, entity.getYRot()) - 90.0f));
        poseStack.mulPose(Axis.ZP.rotationDegrees(Mth.lerp(partialTick, entity.xRotO, entity.getXRot())));
        // Each pass turns another 90° about X before drawing, so the two quads sit 90° apart and
        // cross along the arrow's length. This keeps it visible from the side as well as from
        // above.
        for (int i = 0; i < 2; i++) {
            poseStack.mulPose(Axis.XP.rotationDegrees(90.0f));
            // Half extents of 0.8 by 0.08 give a streak 1.6 blocks long and 0.16 blocks thick.
            FireballProjectileRenderer.quad(poseStack, buffer.getBuffer(RenderType.entityTranslucentEmissive(TEXTURE)),
                    0.8f, 0.08f, 200, 220, 255, 255);
        }
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(LightningArrowProjectile entity) {
        return TEXTURE;
    }
}
