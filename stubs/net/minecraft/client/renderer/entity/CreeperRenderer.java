// Stand-in for Minecraft's net.minecraft.client.renderer.entity.CreeperRenderer: only what Fatepath calls. The model is a placeholder.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.client.model.SlimeModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class CreeperRenderer extends MobRenderer<Creeper, SlimeModel<Creeper>> {
    public CreeperRenderer(EntityRendererProvider.Context context) {
        super(context, new SlimeModel<>(context.bakeLayer(new ModelLayerLocation(ResourceLocation.withDefaultNamespace("creeper"), "main"))), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(Creeper entity) {
        // Minecraft keeps this texture at textures/entity/creeper/creeper.png.
        return ResourceLocation.withDefaultNamespace("textures/entity/creeper.png");
    }
}
