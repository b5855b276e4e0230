// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntityType: only what Fatepath calls.
package net.minecraft.world.level.block.entity;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = net.minecraft.core.Registry.register(
            net.minecraft.core.registries.BuiltInRegistries.BLOCK_ENTITY_TYPE, "chest",
            Builder.of(ChestBlockEntity::new, net.minecraft.world.level.block.Blocks.CHEST).build(null));
    private final BlockEntitySupplier<? extends T> factory;
    /**
     * Never checked here; Minecraft's type tests states against these blocks.
     */
    private final Set<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks, @Nullable Object dataType) {
        this.factory = factory;
        // dataType is dropped here; Minecraft keeps it.
        this.validBlocks = validBlocks;
    }

    @Nullable
    public T create(BlockPos pos, BlockState state) {
        return factory.create(pos, state);
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> factory, Block... blocks) {
            // Set.of throws if a block is listed twice; Minecraft's builder keeps one copy.
            return new Builder<>(factory, Set.of(blocks));
        }

        public BlockEntityType<T> build(@Nullable Object dataType) {
            return new BlockEntityType<>(factory, validBlocks, dataType);
        }
    }
}
