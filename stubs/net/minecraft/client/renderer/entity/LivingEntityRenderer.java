// Stand-in for Minecraft's net.minecraft.client.renderer.entity.LivingEntityRenderer: only what Fatepath calls. The model is posed and its layers run; drawing is a no-op.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public final boolean addLayer(RenderLayer<T, M> layer) {
        return layers.add(layer);
    }

    @Override
    public M getModel() {
        return model;
    }

    protected void scale(T entity, PoseStack poseStack, float partialTick) {
    }

    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        scale(entity, poseStack, partialTick);
        float age = entity.tickCount + partialTick;
        // Limb swing, head yaw and pitch are always 0 here; Minecraft computes them from the
        // entity's movement and rotation.
        model.setupAnim(entity, 0, 0, age, 0, 0);
        for (RenderLayer<T, M> layer : layers) {
            layer.render(poseStack, buffer, packedLight, entity, 0, 0, partialTick, age, 0, 0);
        }
        poseStack.popPose();
    }
}
