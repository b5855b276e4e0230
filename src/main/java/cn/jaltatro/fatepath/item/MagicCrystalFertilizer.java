/*
 * Applies one use of magic crystal fertilizer to the block at a position, handing the growth logic
 * to blocks that implement MagicCrystalFertilizable. The method returns false only when the block
 * can't take it. Any valid target returns true on both sides. Only the server rolls for success,
 * grows the block and uses up the stack.
 */
package cn.jaltatro.fatepath.item;

import cn.jaltatro.fatepath.block.MagicCrystalFertilizable;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class MagicCrystalFertilizer {

    private MagicCrystalFertilizer() {
    }

    public static boolean apply(ItemStack stack, Level level, BlockPos pos, @Nullable Player player) {
        BlockState state = level.getBlockState(pos);
        // Other blocks return false, so the caller can fall back to other handling.
        if (!(state.getBlock() instanceof MagicCrystalFertilizable fertilizable)) {
            return false;
        }
        if (!fertilizable.isValidCrystalTarget(level, pos, state)) {
            return false;
        }
        if (level instanceof ServerLevel serverLevel) {
            if (fertilizable.isCrystalFertilizeSuccess(level, level.random, pos, state)) {
                fertilizable.performCrystalFertilize(serverLevel, level.random, pos, state);
            }
            // The item is used up even when the success roll fails. Only a non-null player in
            // instant-build (creative) mode keeps it.
            if (player == null || !player.getAbilities().instabuild) {
                stack.shrink(1);
            }
            return true;
        }
        // On the client nothing is changed, but true is still returned so the use counts as
        // handled there too.
        return true;
    }
}
