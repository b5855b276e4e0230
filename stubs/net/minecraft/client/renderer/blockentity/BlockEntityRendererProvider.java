// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider: only what Fatepath calls.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {
        private final EntityModelSet modelSet;
        private final ItemRenderer itemRenderer;

        /**
         * Takes only a model set and an item renderer, whereas Minecraft's Context also carries
         * the render dispatchers and the font.
         */
        public Context(EntityModelSet modelSet, ItemRenderer itemRenderer) {
            this.modelSet = modelSet;
            this.itemRenderer = itemRenderer;
        }

        public EntityModelSet getModelSet() {
            return modelSet;
        }

        public ItemRenderer getItemRenderer() {
            return itemRenderer;
        }
    }
}
