/*
 * Contract for plants that respond to a magic crystal: a target check, a success roll, and the
 * effect itself, which runs with a ServerLevel.
 */
package cn.jaltatro.fatepath.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

/** 魔力水晶应用至植物上的交互。 */
public interface MagicCrystalFertilizable {

    boolean isValidCrystalTarget(LevelReader level, BlockPos pos, BlockState state);

    boolean isCrystalFertilizeSuccess(Level level, RandomSource random, BlockPos pos, BlockState state);

    void performCrystalFertilize(ServerLevel level, RandomSource random, BlockPos pos, BlockState state);
}
