/*
 * A PedestalBlockEntity tied to the QUARTZ_PEDESTAL type, so the quartz pedestal block and its
 * entity share one registered type.
 */
package cn.jaltatro.fatepath.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** 石英基座方块实体，宝石范围半径为 5 格。 */
public class QuartzPedestalBlockEntity extends PedestalBlockEntity {
    public QuartzPedestalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.QUARTZ_PEDESTAL.get(), pos, state);
    }
}
