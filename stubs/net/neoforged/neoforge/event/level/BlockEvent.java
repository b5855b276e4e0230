// Stand-in for NeoForge's net.neoforged.neoforge.event.level.BlockEvent and its nested events: only what Fatepath calls.
package net.neoforged.neoforge.event.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.ItemAbility;

public abstract class BlockEvent extends Event {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    protected BlockEvent(Level level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getState() {
        return state;
    }

    /** Posted before a player breaks a block; cancelling keeps the block. */
    public static class BreakEvent extends BlockEvent implements ICancellableEvent {
        private final Player player;

        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state);
            this.player = player;
        }

        public Player getPlayer() {
            return player;
        }
    }

    /** Posted when an entity places a block. */
    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
        @Nullable
        private final Entity entity;
        private final BlockState placedAgainst;

        public EntityPlaceEvent(Level level, BlockPos pos, BlockState placedBlock, BlockState placedAgainst, @Nullable Entity entity) {
            super(level, pos, placedBlock);
            this.entity = entity;
            this.placedAgainst = placedAgainst;
        }

        @Nullable
        public Entity getEntity() {
            return entity;
        }

        public BlockState getPlacedBlock() {
            return getState();
        }
    }

    /**
     * Posted before a tool changes a block (a hoe tills, an axe strips). The final state starts as the original
     * one; a listener may replace it, else the block's own tool change follows the event.
     */
    public static class BlockToolModificationEvent extends BlockEvent implements ICancellableEvent {
        private final UseOnContext context;
        private final ItemAbility itemAbility;
        private final boolean simulate;
        private BlockState finalState;

        public BlockToolModificationEvent(BlockState originalState, UseOnContext context, ItemAbility itemAbility, boolean simulate) {
            super(context.getLevel(), context.getClickedPos(), originalState);
            this.context = context;
            this.itemAbility = itemAbility;
            this.simulate = simulate;
            this.finalState = originalState;
        }

        @Nullable
        public Player getPlayer() {
            return context.getPlayer();
        }

        public UseOnContext getContext() {
            return context;
        }

        public ItemAbility getItemAbility() {
            return itemAbility;
        }

        public BlockState getFinalState() {
            return finalState;
        }
    }
}
