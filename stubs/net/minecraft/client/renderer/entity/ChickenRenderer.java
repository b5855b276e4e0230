// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ChickenRenderer: only what Fatepath calls. The model is a placeholder.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.client.model.SlimeModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class ChickenRenderer extends MobRenderer<Chicken, SlimeModel<Chicken>> {
    public ChickenRenderer(EntityRendererProvider.Context context) {
        // Shadow radius is 0.5 here; Minecraft's chicken uses 0.3.
        super(context, new SlimeModel<>(context.bakeLayer(new ModelLayerLocation(ResourceLocation.withDefaultNamespace("chicken"), "main"))), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(Chicken entity) {
        return ResourceLocation.withDefaultNamespace("textures/entity/chicken.png");
    }
}
