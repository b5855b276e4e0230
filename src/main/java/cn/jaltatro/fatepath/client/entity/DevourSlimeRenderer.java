/*
 * Sizes the devour slime's shadow and body from the entity on every frame. render sets the shadow
 * radius from getSize() and then hands off to the parent renderer, which calls scale to apply size
 * and squish to the pose.
 */
package cn.jaltatro.fatepath.client.entity;

import cn.jaltatro.fatepath.entity.devour.DevourSlimeEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.SlimeModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.SlimeOuterLayer;
import net.minecraft.resources.ResourceLocation;

/** Renders the devour slime with the stock slime model, outer layer and texture. */
public class DevourSlimeRenderer extends MobRenderer<DevourSlimeEntity, SlimeModel<DevourSlimeEntity>> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.withDefaultNamespace("textures/entity/slime/slime.png");

    public DevourSlimeRenderer(EntityRendererProvider.Context context) {
        // 0.25 is only the starting shadow radius; render overwrites it on every frame.
        super(context, new SlimeModel<>(context.bakeLayer(ModelLayers.SLIME)), 0.25f);
        this.addLayer(new SlimeOuterLayer<>(this, context.getModelSet()));
    }

    // shadow grows with the slime's size
    @Override
    public void render(DevourSlimeEntity entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Recomputed each frame because this one renderer draws every devour slime and the field
        // is shared; size 2 gives radius 0.5.
        this.shadowRadius = 0.25f * entity.getSize();
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    // horizontal * 1/(squish+1), vertical / the same
    @Override
    protected void scale(DevourSlimeEntity entity, PoseStack poseStack, float partialTick) {
        float size = entity.getSize();
        float squish = entity.getSquish(partialTick);
        float inv = 1.0f / (squish + 1.0f);
        // Size 2 with squish 0.5 gives inv = 2/3, so X and Z scale to about 1.33 and Y to 3.0;
        // squish 0 leaves a uniform 2.
        poseStack.scale(size * inv, size / inv, size * inv);
    }

    @Override
    public ResourceLocation getTextureLocation(DevourSlimeEntity entity) {
        return TEXTURE;
    }
}
