/*
 * Harvests ripe plants in a box around a pedestal and stores their drops in inventories touching
 * it. tryHarvest collects the neighbouring item handlers once and then visits every position in
 * the box. For each accepted block, planHarvest works out the drops and the state to put back.
 * canInsertAll then checks that the whole list fits by inserting it into a throwaway copy of all
 * slots. Only after that does insertAll fill the real handlers and the block get reset, so a plant
 * whose drops would not all fit is left unchanged.
 */
package cn.jaltatro.fatepath.block;

import cn.jaltatro.fatepath.txp.FarmingHarvestRules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * 采集宝石效果：水平按基座半径、垂直固定 ±2 格；
 * 收获可收获的作物，并把掉落放入基座相邻的储物容器。
 */
public final class HarvestGemEffect {
    /**
     * Layers below and above the pedestal: 2 gives five layers, from y-2 to y+2.
     */
    private static final int VERTICAL_RANGE = 2;

    private HarvestGemEffect() {
    }

    /**
     * 尝试收获半径内的可收获作物。
     * 只有当所有掉落（扣除补种消耗后的剩余）都能完整放入相邻容器时才执行收获，
     * 否则保留作物不动。
     */
    public static void tryHarvest(ServerLevel level, BlockPos pedestalPos, int rangeRadius) {
        List<IItemHandler> inventories = findAdjacentInventories(level, pedestalPos);
        // With no adjacent inventory nothing could be stored, so the whole scan is skipped.
        if (inventories.isEmpty()) {
            return;
        }

        // A negative radius is clamped to 0, which leaves only the pedestal's own column of five
        // blocks; radius 5 visits 11 × 11 × 5 = 605 positions.
        int radius = Math.max(0, rangeRadius);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = -VERTICAL_RANGE; y <= VERTICAL_RANGE; y++) {
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    pos.set(pedestalPos.getX() + x, pedestalPos.getY() + y, pedestalPos.getZ() + z);
                    // An immutable copy is passed because the mutable cursor is overwritten on the
                    // next iteration, while the position is still used for block writes and
                    // events.
                    tryHarvestCrop(level, pos.immutable(), inventories);
                }
            }
        }
    }

    /**
     * Asks each of the six neighbours for its item handler on the face that touches the pedestal.
     * The list follows Direction.values() order, which is also the order insertAll fills them in.
     */
    private static List<IItemHandler> findAdjacentInventories(ServerLevel level, BlockPos pedestalPos) {
        List<IItemHandler> handlers = new ArrayList<>(6);
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pedestalPos.relative(direction);
            IItemHandler handler = level.getCapability(
                    Capabilities.ItemHandler.BLOCK, neighbor, direction.getOpposite());
            if (handler != null) {
                handlers.add(handler);
            }
        }
        return handlers;
    }

    private static void tryHarvestCrop(ServerLevel level, BlockPos pos, List<IItemHandler> inventories) {
        BlockState state = level.getBlockState(pos);
        // Only states accepted by FarmingHarvestRules.grantsHarvestFortune go on, so other blocks
        // are skipped before any drops are rolled.
        if (!FarmingHarvestRules.grantsHarvestFortune(state)) {
            return;
        }

        HarvestPlan plan = planHarvest(level, pos, state);
        // A null plan means the block type has no harvest handling here. An empty list, such as a
        // crop whose only drop was the seed spent on replanting, leaves the plant as it is.
        if (plan == null || plan.drops.isEmpty()) {
            return;
        }
        if (!canInsertAll(inventories, plan.drops)) {
            return;
        }

        // Items are stored before the block is reset, and the fit check above has already
        // confirmed there is room for them.
        insertAll(inventories, plan.drops);
        level.setBlock(pos, plan.replantState, Block.UPDATE_ALL);
        level.gameEvent(GameEvent.BLOCK_CHANGE, pos, GameEvent.Context.of(plan.replantState));
        level.playSound(null, pos, SoundEvents.CROP_PLANTED, SoundSource.BLOCKS, 0.2F, 1.0F);
    }

    /**
     * 规划一次收获：掉落物与收获后要写回世界的方块状态（普通作物回到 0 龄并消耗一份种子补种）。
     */
    @Nullable
    private static HarvestPlan planHarvest(ServerLevel level, BlockPos pos, BlockState state) {
        if (state.getBlock() instanceof CropBlock crop) {
            List<ItemStack> drops = collectBlockDrops(level, pos, state);
            ItemStack seed = crop.getCloneItemStack(level, pos, state);
            consumeOneForReplant(drops, seed);
            return new HarvestPlan(drops, crop.getStateForAge(0));
        }
        if (state.getBlock() instanceof CocoaBlock) {
            List<ItemStack> drops = collectBlockDrops(level, pos, state);
            return new HarvestPlan(drops, state.setValue(CocoaBlock.AGE, 0));
        }
        if (state.getBlock() instanceof SweetBerryBushBlock) {
            // nextInt(2) yields 0 or 1, so one or two berries drop; the bush goes back to age 1
            // instead of being removed.
            int count = 1 + level.random.nextInt(2);
            List<ItemStack> drops = List.of(new ItemStack(Items.SWEET_BERRIES, count));
            return new HarvestPlan(new ArrayList<>(drops), state.setValue(SweetBerryBushBlock.AGE, 1));
        }
        if (state.getBlock() instanceof MagicFruitTreeBlock) {
            int age = state.getValue(MagicFruitTreeBlock.AGE);
            boolean fullyGrown = age == 3;
            // Example: at age 3 the tree gives 1 + (0 or 1) + 1 = 2 or 3 fruit, and at any other
            // age 1 or 2; afterwards it returns to age 1.
            int count = 1 + level.random.nextInt(2) + (fullyGrown ? 1 : 0);
            List<ItemStack> drops = List.of(new ItemStack(ModBlocks.MAGIC_FRUIT.get(), count));
            return new HarvestPlan(new ArrayList<>(drops), state.setValue(MagicFruitTreeBlock.AGE, 1));
        }
        return null;
    }

    private static List<ItemStack> collectBlockDrops(ServerLevel level, BlockPos pos, BlockState state) {
        return new ArrayList<>(Block.getDrops(state, level, pos, null));
    }

    /** 从掉落中扣除一份与作物种子物品相同的物品，用于自动补种。 */
    private static void consumeOneForReplant(List<ItemStack> drops, ItemStack seed) {
        if (seed.isEmpty()) {
            return;
        }
        // Only the first matching stack is changed, and only one item is taken. Example: drops
        // [wheat ×1, wheat_seeds ×3] with seed wheat_seeds become [wheat ×1, wheat_seeds ×2]; a
        // matching stack of 1 is removed instead.
        for (int i = 0; i < drops.size(); i++) {
            ItemStack drop = drops.get(i);
            if (ItemStack.isSameItemSameComponents(drop, seed)) {
                if (drop.getCount() <= 1) {
                    drops.remove(i);
                } else {
                    drop.shrink(1);
                }
                return;
            }
        }
    }

    /** 模拟全部掉落能否在容器中放下（基于各容器槽位的副本，不修改真实背包）。 */
    private static boolean canInsertAll(List<IItemHandler> inventories, List<ItemStack> drops) {
        IItemHandler simulation = copyHandlers(inventories);
        for (ItemStack drop : drops) {
            if (drop.isEmpty()) {
                continue;
            }
            // This is a real, non-simulated insert into the copy, so each drop sees the space
            // taken by earlier ones; any leftover means the full set cannot fit.
            if (!ItemHandlerHelper.insertItemStacked(simulation, drop.copy(), false).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static void insertAll(List<IItemHandler> inventories, List<ItemStack> drops) {
        for (ItemStack drop : drops) {
            if (drop.isEmpty()) {
                continue;
            }
            ItemStack remaining = drop.copy();
            for (IItemHandler inventory : inventories) {
                remaining = ItemHandlerHelper.insertItemStacked(inventory, remaining, false);
                if (remaining.isEmpty()) {
                    break;
                }
            }
        }
    }

    /** 将各容器内容复制到一个可安全试探插入的临时 {@link ItemStackHandler}。 */
    private static ItemStackHandler copyHandlers(List<IItemHandler> inventories) {
        List<IItemHandler> owners = new ArrayList<>();
        List<Integer> ownerSlots = new ArrayList<>();
        for (IItemHandler inventory : inventories) {
            for (int i = 0; i < inventory.getSlots(); i++) {
                owners.add(inventory);
                ownerSlots.add(i);
            }
        }
        // Each copied slot keeps the limit and item rules of the real slot it mirrors.
        ItemStackHandler copy = new ItemStackHandler(owners.size()) {
            @Override
            public int getSlotLimit(int slot) {
                return owners.get(slot).getSlotLimit(ownerSlots.get(slot));
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                // Validity is decided by asking the real handler to simulate inserting one item
                // into the mirrored slot.
                return owners.get(slot).insertItem(ownerSlots.get(slot), stack.copyWithCount(1), true).isEmpty();
            }
        };
        for (int slot = 0; slot < owners.size(); slot++) {
            // Stacks are copied so that trial inserts here never change the real inventories.
            copy.setStackInSlot(slot, owners.get(slot).getStackInSlot(ownerSlots.get(slot)).copy());
        }
        return copy;
    }

    /** 一次收获的产物：掉落列表与收获后要写回世界的方块状态。 */
    private record HarvestPlan(List<ItemStack> drops, BlockState replantState) {
    }
}
