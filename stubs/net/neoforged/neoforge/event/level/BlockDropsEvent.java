// Stand-in for NeoForge's net.neoforged.neoforge.event.level.BlockDropsEvent: only what Fatepath calls.
package net.neoforged.neoforge.event.level;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted with a broken block's drops before they are added to the level; listeners may change the list. */
public class BlockDropsEvent extends BlockEvent implements ICancellableEvent {
    private final List<ItemEntity> drops;
    @Nullable
    private final BlockEntity blockEntity;
    @Nullable
    private final Entity breaker;
    /**
     * Stored without a getter here; NeoForge exposes it as getTool.
     */
    private final ItemStack tool;

    public BlockDropsEvent(ServerLevel level, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, List<ItemEntity> drops,
                           @Nullable Entity breaker, ItemStack tool) {
        super(level, pos, state);
        this.drops = drops;
        this.blockEntity = blockEntity;
        this.breaker = breaker;
        this.tool = tool;
    }

    public List<ItemEntity> getDrops() {
        return drops;
    }

    @Nullable
    public BlockEntity getBlockEntity() {
        return blockEntity;
    }

    @Nullable
    public Entity getBreaker() {
        return breaker;
    }

    @Override
    public ServerLevel getLevel() {
        return (ServerLevel) super.getLevel();
    }
}
