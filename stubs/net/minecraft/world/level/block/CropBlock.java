// Stand-in for Minecraft's net.minecraft.world.level.block.CropBlock: only what Fatepath calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final MapCodec<CropBlock> CODEC = simpleCodec(CropBlock::new);
    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;

    public CropBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(getAgeProperty(), 0));
    }

    @Override
    protected MapCodec<? extends CropBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    protected IntegerProperty getAgeProperty() {
        return AGE;
    }

    public int getMaxAge() {
        return 7;
    }

    public int getAge(BlockState state) {
        return state.getValue(getAgeProperty());
    }

    public BlockState getStateForAge(int age) {
        return defaultBlockState().setValue(getAgeProperty(), age);
    }

    public final boolean isMaxAge(BlockState state) {
        return getAge(state) >= getMaxAge();
    }

    protected ItemLike getBaseSeedId() {
        return Items.WHEAT_SEEDS;
    }

    @Override
    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        return new ItemStack(getBaseSeedId());
    }

    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        return !isMaxAge(state);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Each random tick here adds one age stage; Minecraft's crop also needs enough light and
        // must pass a growth-chance roll.
        if (!isMaxAge(state)) {
            level.setBlock(pos, getStateForAge(getAge(state) + 1), UPDATE_CLIENTS);
        }
    }

    /** Stand-in for the wheat loot table: ripe gives one wheat and 1-4 seeds, unripe one seed. */
    @Override
    protected List<ItemStack> standinDrops(BlockState state, RandomSource random) {
        List<ItemStack> drops = new ArrayList<>();
        if (isMaxAge(state)) {
            drops.add(new ItemStack(Items.WHEAT));
            drops.add(new ItemStack(getBaseSeedId(), 1 + random.nextInt(4)));
        } else {
            drops.add(new ItemStack(getBaseSeedId()));
        }
        return drops;
    }
}
