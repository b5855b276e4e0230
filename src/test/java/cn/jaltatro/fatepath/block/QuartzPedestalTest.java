/*
 * Exercises the quartz pedestal block in a running test server. Gems are put on and taken off
 * through the shared use helper, they survive a save and load round trip, and they drop when the
 * block is broken. Pedestal gems also change nearby blocks once the level ticks. Each test places
 * a fresh pedestal at the position at() gives for the player, so the block entity under test is
 * the one the placed state creates.
 */
package cn.jaltatro.fatepath.block;

import static cn.jaltatro.fatepath.effect.handler.PassiveEffectHandlersTest.at;
import static cn.jaltatro.fatepath.effect.handler.PassiveEffectHandlersTest.holding;
import static cn.jaltatro.fatepath.effect.handler.PassiveEffectHandlersTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.jaltatro.fatepath.item.ModItems;
import cn.jaltatro.fatepath.testing.TestServer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The quartz pedestal: gems put on and taken off by use, saved in NBT, and ticked by its block's ticker. */
class QuartzPedestalTest {
    private static final TestServer GAME = TestServer.get();

    /**
     * Flag 3 both notifies neighbours and sends the change to clients. The cast holds because the
     * placed pedestal state creates a PedestalBlockEntity at pos.
     */
    static PedestalBlockEntity pedestal(ServerLevel level, BlockPos pos) {
        level.setBlock(pos, ModBlocks.QUARTZ_PEDESTAL.get().defaultBlockState(), 3);
        return (PedestalBlockEntity) level.getBlockEntity(pos);
    }

    @Test
    void gemsGoOnAndOffByUseAndKeepInNbt() {
        ServerPlayer p = holding();
        ServerLevel level = p.serverLevel();
        BlockPos pos = at(p);
        PedestalBlockEntity pedestal = pedestal(level, pos);
        ItemStack gems = new ItemStack(ModItems.HARVEST_GEM.get(), 5);
        // Four uses come from a stack of five. The pedestal fills at MAX_GEMS and the stack drops
        // to two, so three gems are taken and the fourth use takes none.
        for (int i = 0; i < 4; i++) {
            use(p, pos, gems);
        }
        assertEquals(PedestalBlockEntity.MAX_GEMS, pedestal.getGemCount());
        assertEquals(2, gems.getCount());

        // The round trip goes through a fresh QuartzPedestalBlockEntity with the same state, so
        // the three harvest gems must come from the saved tag alone.
        CompoundTag saved = pedestal.saveWithFullMetadata(RegistryAccess.EMPTY);
        PedestalBlockEntity loaded = new QuartzPedestalBlockEntity(pos, pedestal.getBlockState());
        loaded.loadWithComponents(saved, RegistryAccess.EMPTY);
        assertEquals(3, loaded.getGems().stream().filter(s -> s.is(ModItems.HARVEST_GEM.get())).count());

        // An empty hand takes one gem back: the pedestal keeps two and the player's inventory then
        // counts one harvest gem.
        use(p, pos, ItemStack.EMPTY);
        assertEquals(2, pedestal.getGemCount());
        assertEquals(1, p.getInventory().countItem(ModItems.HARVEST_GEM.get()));

        // Breaking the block drops the two remaining gems as item entities, which are searched
        // within one block around pos.
        p.gameMode.destroyBlock(pos);
        long dropped = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1)).stream()
                .filter(e -> e.getItem().is(ModItems.HARVEST_GEM.get())).count();
        assertEquals(2, dropped);
    }

    @Test
    void harvestGemHarvestsRipePlantsInRangeIntoAdjacentChest() {
        ServerPlayer p = holding();
        ServerLevel level = p.serverLevel();
        BlockPos pos = at(p);
        // Offsets are relative to the pedestal: wheat three east and one up, the tree four along
        // z, and far six along x, which must stay outside the harvest range.
        BlockPos wheat = pos.offset(3, 1, 0);
        BlockPos tree = pos.offset(-2, 0, 4);
        BlockPos far = pos.offset(6, 0, 0);
        // The chest sits directly east, as the adjacent container the harvest goes into.
        level.setBlock(pos.east(), Blocks.CHEST.defaultBlockState(), 3);
        level.setBlock(wheat, ((CropBlock) Blocks.WHEAT).getStateForAge(7), 3);
        level.setBlock(far, ((CropBlock) Blocks.WHEAT).getStateForAge(7), 3);
        level.setBlock(tree, ModBlocks.MAGIC_FRUIT_TREE.get().defaultBlockState().setValue(MagicFruitTreeBlock.AGE, 3), 3);
        pedestal(level, pos);
        use(p, pos, new ItemStack(ModItems.HARVEST_GEM.get()));
        // Twenty server ticks give the pedestal's ticker time to run.
        GAME.tick(20);

        // Ripe wheat in range resets to age 0, the far wheat stays at 7, and the tree drops from
        // age 3 to 1.
        assertEquals(0, ((CropBlock) Blocks.WHEAT).getAge(level.getBlockState(wheat)));
        assertEquals(7, ((CropBlock) Blocks.WHEAT).getAge(level.getBlockState(far)));
        assertEquals(1, level.getBlockState(tree).getValue(MagicFruitTreeBlock.AGE));
        ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(pos.east());
        int wheatItems = 0, fruit = 0;
        for (int i = 0; i < chest.getContainerSize(); i++) {
            ItemStack s = chest.getItem(i);
            wheatItems += s.is(Items.WHEAT) ? s.getCount() : 0;
            fruit += s.is(ModBlocks.MAGIC_FRUIT.get()) ? s.getCount() : 0;
        }
        // Only wheat items are counted, so the one harvested crop gives exactly one. The fruit
        // count is allowed to vary between 2 and 3.
        assertEquals(1, wheatItems);
        assertTrue(fruit >= 2 && fruit <= 3, "fruit " + fruit);
    }

    @Test
    void rainGemKeepsFarmlandInRangeWet() {
        ServerPlayer p = holding();
        ServerLevel level = p.serverLevel();
        BlockPos pos = at(p);
        // The soil is four blocks out along x and z and two below the pedestal, starting at
        // moisture 3 of the 0 to 7 range.
        BlockPos soil = pos.offset(4, -2, -4);
        level.setBlock(soil, Blocks.FARMLAND.defaultBlockState().setValue(FarmBlock.MOISTURE, 3), 3);
        pedestal(level, pos);
        use(p, pos, new ItemStack(ModItems.RAIN_GEM.get()));
        // One random tick with the rain gem placed raises moisture to the maximum, 7.
        level.getBlockState(soil).randomTick(level, soil, level.random);
        assertEquals(7, level.getBlockState(soil).getValue(FarmBlock.MOISTURE));

        // With the gem taken off, farmland with no water nearby loses one moisture per random
        // tick, so 7 becomes 6.
        use(p, pos, ItemStack.EMPTY);
        level.getBlockState(soil).randomTick(level, soil, level.random);
        assertEquals(6, level.getBlockState(soil).getValue(FarmBlock.MOISTURE));
    }
}
