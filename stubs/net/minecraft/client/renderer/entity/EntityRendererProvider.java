// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRendererProvider: only what Fatepath calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final EntityRenderDispatcher entityRenderDispatcher;
        private final EntityModelSet modelSet;
        private final ItemRenderer itemRenderer;

        public Context(EntityRenderDispatcher entityRenderDispatcher, EntityModelSet modelSet, ItemRenderer itemRenderer) {
            this.entityRenderDispatcher = entityRenderDispatcher;
            this.modelSet = modelSet;
            this.itemRenderer = itemRenderer;
        }

        public EntityRenderDispatcher getEntityRenderDispatcher() {
            return entityRenderDispatcher;
        }

        public EntityModelSet getModelSet() {
            return modelSet;
        }

        public ModelPart bakeLayer(ModelLayerLocation location) {
            return modelSet.bakeLayer(location);
        }

        public ItemRenderer getItemRenderer() {
            return itemRenderer;
        }

        /**
         * Builds a new ItemInHandRenderer on each call; Minecraft's context hands out one shared
         * instance.
         */
        public ItemInHandRenderer getItemInHandRenderer() {
            return new ItemInHandRenderer(itemRenderer);
        }
    }
}
