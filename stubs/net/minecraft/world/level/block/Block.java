// Stand-in for Minecraft's net.minecraft.world.level.block.Block: only what Fatepath calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour implements ItemLike {
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;
    /** Filled by BlockItem: the item that places each block. */
    public static final Map<Block, Item> BY_BLOCK_ITEM = new IdentityHashMap<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create();
        registerDefaultState(stateDefinition.any());
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    /** NeoForge's tool hook: a hoe tills dirt with air above into farmland; other uses change nothing (null). */
    @Nullable
    public BlockState getToolModifiedState(BlockState state, net.minecraft.world.item.context.UseOnContext context,
                                           net.neoforged.neoforge.common.ItemAbility itemAbility, boolean simulate) {
        if (itemAbility == net.neoforged.neoforge.common.ItemAbilities.HOE_TILL && state.is(Blocks.DIRT)
                && context.getLevel().getBlockState(context.getClickedPos().above()).isAir()) {
            return Blocks.FARMLAND.defaultBlockState();
        }
        return null;
    }

    public boolean isAirBlock() {
        return this == Blocks.AIR;
    }

    @Override
    public Item asItem() {
        return BY_BLOCK_ITEM.getOrDefault(this, Items.AIR);
    }

    public ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state) {
        return new ItemStack(this);
    }

    /** Stand-in for the block's loot table (none are loaded): the block drops its own item. */
    protected List<ItemStack> standinDrops(BlockState state, RandomSource random) {
        List<ItemStack> drops = new ArrayList<>();
        if (asItem() != Items.AIR) {
            drops.add(new ItemStack(this));
        }
        return drops;
    }

    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity) {
        return state.getBlock().standinDrops(state, level.random);
    }

    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // The game also checks the doTileDrops rule, offsets the item randomly within the block
        // and gives it a pickup delay; this stub drops it at the block's center.
        if (!level.isClientSide() && !stack.isEmpty()) {
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
        }
    }

    public String getDescriptionId() {
        var id = BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "block.unregistered" : id.toLanguageKey("block");
    }

    @Override
    public String toString() {
        var id = BuiltInRegistries.BLOCK.getKey(this);
        // Gives the bare registry id, such as minecraft:stone, where the game's Block prints
        // Block{minecraft:stone}.
        return id == null ? super.toString() : id.toString();
    }
}
