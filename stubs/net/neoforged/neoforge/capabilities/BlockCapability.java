// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.BlockCapability: only what Fatepath calls.
package net.neoforged.neoforge.capabilities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A capability looked up on a block; the stand-in's providers are fixed when it is made. */
public final class BlockCapability<T, C> {
    private final ResourceLocation name;
    private final Provider<T, C> provider;

    private BlockCapability(ResourceLocation name, Provider<T, C> provider) {
        this.name = name;
        this.provider = provider;
    }

    static <T, C> BlockCapability<T, C> create(ResourceLocation name, Provider<T, C> provider) {
        return new BlockCapability<>(name, provider);
    }

    public ResourceLocation name() {
        return name;
    }

    @Nullable
    public T getCapability(Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
        return provider.get(level, pos, state == null ? level.getBlockState(pos) : state,
                blockEntity == null ? level.getBlockEntity(pos) : blockEntity, context);
    }

    interface Provider<T, C> {
        @Nullable
        T get(Level level, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, C context);
    }
}
