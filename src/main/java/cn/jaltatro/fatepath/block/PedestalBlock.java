/*
 * An abstract base for blocks whose PedestalBlockEntity stores gems. Subclasses supply the codec,
 * the block-entity type and the horizontal effect radius. Right-clicking with a PedestalGemItem
 * stores one gem, an empty hand takes back the most recently stored gem, and removing the block
 * drops every stored gem. Only the server changes the block entity or ticks it through
 * PedestalBlockEntity.serverTick; the client only returns matching success results so the hand
 * swings.
 */
package cn.jaltatro.fatepath.block;

import cn.jaltatro.fatepath.item.PedestalGemItem;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * 基座：手持宝石右键放上（最多 {@link PedestalBlockEntity#MAX_GEMS} 颗），空手右键取回最后一颗；
 * 服务端每 tick 驱动宝石；拆除时掉落全部宝石。
 */
public abstract class PedestalBlock extends BaseEntityBlock {
    protected PedestalBlock(Properties properties) {
        super(properties);
    }

    /** Horizontal reach of the gems; the vertical reach is fixed at ±2. */
    public abstract int getEffectRangeRadius();

    @Override
    protected abstract MapCodec<? extends PedestalBlock> codec();

    /**
     * getTicker compares the requested type against this one, so a ticker is attached only to the
     * subclass's own block entity.
     */
    protected abstract BlockEntityType<? extends PedestalBlockEntity> getPedestalType();

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders as INVISIBLE by default, so MODEL is needed for the block model
        // to draw.
        return RenderShape.MODEL;
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker. createTickerHelper also returns null whenever the requested
        // type differs from getPedestalType().
        return level.isClientSide() ? null : createTickerHelper(type, getPedestalType(), PedestalBlockEntity::serverTick);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hit) {
        if (!(stack.getItem() instanceof PedestalGemItem)) {
            // Any non-gem item passes on to useWithoutItem, so a player holding another item still
            // takes back the last gem.
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (!(level.getBlockEntity(pos) instanceof PedestalBlockEntity pedestal) || !pedestal.canAddGem()) {
            // A full pedestal, or a missing block entity, consumes the click with no effect, so it
            // does not fall through to removing a gem.
            return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        if (!level.isClientSide()) {
            pedestal.addGem(stack);
            // Players in creative mode (instabuild) keep their gem stack; everyone else loses one
            // item per placement.
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof PedestalBlockEntity pedestal) || pedestal.isEmpty()) {
            return InteractionResult.PASS;
        }
        if (!level.isClientSide()) {
            ItemStack gem = pedestal.removeLastGem();
            if (!player.addItem(gem)) {
                // A gem that does not fit in the inventory is dropped at the player instead.
                player.drop(gem, false);
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Gems drop only when the block is really replaced, not when its state changes. They must
        // be taken out before super.onRemove, which removes the block entity.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof PedestalBlockEntity pedestal) {
            for (ItemStack gem : pedestal.removeAllGems()) {
                Block.popResource(level, pos, gem);
            }
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
