// Stand-in for Minecraft's net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher: only what Fatepath
// calls. Holds the renderers made from the providers registered through EntityRenderersEvent.RegisterRenderers.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    public Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers() {
        return renderers;
    }

    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.getType());
    }
}
