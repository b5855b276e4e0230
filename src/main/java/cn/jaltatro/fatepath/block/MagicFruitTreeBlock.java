/*
 * A block with a single AGE value from 0 to 3 that grows by random ticks or by a magic crystal,
 * and goes back to age 1 when picked. Random ticks are requested only below age 3, so a fully
 * grown tree stops receiving randomTick calls. While the tree is still growing, useItemOn steps
 * aside when the hand holds a crystal, so the crystal's own use can run the
 * MagicCrystalFertilizable methods below. An empty-hand click harvests fruit once the age is above
 * 1.
 */
package cn.jaltatro.fatepath.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * 魔法果树：AGE 0..3，AGE &gt; 1 结果；采摘回到 1，满龄（3）多出一颗果实；可用魔力水晶催熟一级。
 */
public class MagicFruitTreeBlock extends Block implements MagicCrystalFertilizable {
    /**
     * Built from the properties-only constructor and handed out by codec().
     */
    public static final MapCodec<MagicFruitTreeBlock> CODEC = simpleCodec(MagicFruitTreeBlock::new);
    public static final IntegerProperty AGE = BlockStateProperties.AGE_3;
    public static final int MAX_AGE = 3;

    public MagicFruitTreeBlock(Properties properties) {
        super(properties);
        // The default state is age 0, so a new tree needs two growth steps before it can be
        // picked.
        registerDefaultState(stateDefinition.any().setValue(AGE, 0));
    }

    @Override
    protected MapCodec<? extends MagicFruitTreeBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        // Returning false at age 3 keeps grown trees out of random ticking entirely.
        return state.getValue(AGE) < MAX_AGE;
    }

    /** Grows one stage on one random tick in five. */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = state.getValue(AGE);
        // Each random tick has a 1 in 5 chance to grow. The age guard repeats isRandomlyTicking's
        // check in case a tick still arrives.
        if (age < MAX_AGE && random.nextInt(5) == 0) {
            // UPDATE_CLIENTS sends the new state to clients without notifying neighbouring blocks.
            level.setBlock(pos, state.setValue(AGE, age + 1), UPDATE_CLIENTS);
        }
    }

    /** A magic crystal in hand goes to the item (fertilising) instead of picking, as bone meal does on a berry bush. */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hit) {
        // At age 3, or with any other item, the default handling runs, so the click can fall
        // through to useWithoutItem and pick.
        return state.getValue(AGE) < MAX_AGE && stack.is(ModBlocks.MAGIC_CRYSTAL.get())
                ? ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION
                : super.useItemOn(stack, state, level, pos, player, hand, hit);
    }

    /** Picking a ripe tree gives 1-2 fruit, one more at age 3, and sets it back to age 1. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        int age = state.getValue(AGE);
        // Ages 0 and 1 bear nothing, so PASS leaves the click to other handling.
        if (age <= 1) {
            return InteractionResult.PASS;
        }
        // At age 2 this gives 1 + (0 or 1) = 1 or 2 fruit. At age 3 the extra 1 makes it 2 or 3.
        int count = 1 + level.random.nextInt(2) + (age == MAX_AGE ? 1 : 0);
        popResource(level, pos, new ItemStack(ModBlocks.MAGIC_FRUIT.get(), count));
        // The tree resets to 1, not 0, so one more growth step makes it pickable again.
        level.setBlock(pos, state.setValue(AGE, 1), UPDATE_CLIENTS);
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    public boolean isValidCrystalTarget(LevelReader level, BlockPos pos, BlockState state) {
        // Uses the same condition as useItemOn's crystal check, so a crystal only counts as valid
        // on a tree that can still grow.
        return state.getValue(AGE) < MAX_AGE;
    }

    @Override
    public boolean isCrystalFertilizeSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
        // Every crystal application succeeds; there is no random chance here.
        return true;
    }

    @Override
    public void performCrystalFertilize(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        // Math.min keeps the age inside 0..3 even if this is called on a tree already at age 3.
        level.setBlock(pos, state.setValue(AGE, Math.min(MAX_AGE, state.getValue(AGE) + 1)), UPDATE_CLIENTS);
    }
}
