// Stand-in for Minecraft's net.minecraft.world.item.BlockItem: only what Fatepath calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Places its block against the clicked face when the spot is free and the block can stay there. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        Block.BY_BLOCK_ITEM.putIfAbsent(block, this);
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        BlockState state = block.defaultBlockState();
        // Only air counts as free and the default state is placed; the game also replaces
        // replaceable blocks, checks entity collisions and uses the placement state.
        if (!level.getBlockState(pos).isAir() || !state.canSurvive(level, pos)) {
            return InteractionResult.FAIL;
        }
        net.minecraft.world.level.block.state.BlockState against = level.getBlockState(context.getClickedPos());
        level.setBlock(pos, state, Block.UPDATE_ALL);
        Player player = context.getPlayer();
        // NeoForge's place event; a cancel takes the block back.
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.level.BlockEvent.EntityPlaceEvent(level, pos, level.getBlockState(pos), against, player)).isCanceled()) {
            level.removeBlock(pos, false);
            return InteractionResult.FAIL;
        }
        if (player == null || !player.getAbilities().instabuild) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
