// Stand-in for Minecraft's net.minecraft.client.renderer.entity.CowRenderer: only what Fatepath calls. The model is a placeholder.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.animal.Cow;
import net.minecraft.client.model.SlimeModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class CowRenderer extends MobRenderer<Cow, SlimeModel<Cow>> {
    public CowRenderer(EntityRendererProvider.Context context) {
        // Shadow radius is 0.5 here; Minecraft's cow uses 0.7.
        super(context, new SlimeModel<>(context.bakeLayer(new ModelLayerLocation(ResourceLocation.withDefaultNamespace("cow"), "main"))), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(Cow entity) {
        // Minecraft keeps this texture at textures/entity/cow/cow.png.
        return ResourceLocation.withDefaultNamespace("textures/entity/cow.png");
    }
}
