// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ZombieRenderer: only what Fatepath calls. The model is a placeholder.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.client.model.SlimeModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class ZombieRenderer extends MobRenderer<Zombie, SlimeModel<Zombie>> {
    public ZombieRenderer(EntityRendererProvider.Context context) {
        super(context, new SlimeModel<>(context.bakeLayer(new ModelLayerLocation(ResourceLocation.withDefaultNamespace("zombie"), "main"))), 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(Zombie entity) {
        // Minecraft keeps this texture at textures/entity/zombie/zombie.png.
        return ResourceLocation.withDefaultNamespace("textures/entity/zombie.png");
    }
}
