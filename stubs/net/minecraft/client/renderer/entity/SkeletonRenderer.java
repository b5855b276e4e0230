// Stand-in for Minecraft's net.minecraft.client.renderer.entity.SkeletonRenderer: only what Fatepath calls. The model is a placeholder.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.client.model.SlimeModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class SkeletonRenderer extends MobRenderer<AbstractSkeleton, SlimeModel<AbstractSkeleton>> {
    public SkeletonRenderer(EntityRendererProvider.Context context) {
        super(context, new SlimeModel<>(context.bakeLayer(new ModelLayerLocation(ResourceLocation.withDefaultNamespace("skeleton"), "main"))), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(AbstractSkeleton entity) {
        // Minecraft keeps this texture at textures/entity/skeleton/skeleton.png.
        return ResourceLocation.withDefaultNamespace("textures/entity/skeleton.png");
    }
}
