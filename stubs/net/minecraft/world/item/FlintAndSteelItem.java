// Stand-in for Minecraft's net.minecraft.world.item.FlintAndSteelItem: only what Fatepath calls.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Lights an unlit campfire or candle, else puts fire on the clicked face where fire may go. */
public class FlintAndSteelItem extends Item {
    public FlintAndSteelItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        if (CampfireBlock.canLight(state) || state.getBlock() instanceof CandleBlock && !state.getValue(CandleBlock.LIT)) {
            // Unlike the game, no sound plays, the item takes no damage and candle cakes are not
            // lit.
            level.setBlockAndUpdate(pos, state.setValue(CampfireBlock.LIT, true));
            return InteractionResult.SUCCESS;
        }
        BlockPos firePos = pos.relative(context.getClickedFace());
        if (BaseFireBlock.canBePlacedAt(level, firePos, context.getClickedFace())) {
            level.setBlockAndUpdate(firePos, BaseFireBlock.getState(level, firePos));
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.FAIL;
    }
}
