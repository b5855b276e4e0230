// Stand-in for Minecraft's net.minecraft.client.renderer.entity.WitherSkeletonRenderer: only what Fatepath calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.AbstractSkeleton;

public class WitherSkeletonRenderer extends SkeletonRenderer {
    /**
     * No scale override here; Minecraft draws this mob 1.2 times bigger.
     */
    public WitherSkeletonRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(AbstractSkeleton entity) {
        return ResourceLocation.withDefaultNamespace("textures/entity/skeleton/wither_skeleton.png");
    }
}
