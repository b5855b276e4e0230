/*
 * Drives the tree's random ticks by hand and simulates empty-hand right clicks through shared test
 * helpers, then counts fruit as item entities within one block of the tree.
 */
package cn.jaltatro.fatepath.block;

import static cn.jaltatro.fatepath.effect.handler.PassiveEffectHandlersTest.at;
import static cn.jaltatro.fatepath.effect.handler.PassiveEffectHandlersTest.holding;
import static cn.jaltatro.fatepath.effect.handler.PassiveEffectHandlersTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The magic fruit tree: random ticks grow it, and a ripe tree picked by hand gives fruit and goes back to age 1. */
class MagicFruitTreeTest {

    /**
     * Sums stack counts rather than entities, so one stack of 3 and three stacks of 1 both count
     * as 3.
     */
    private static int fruitAt(ServerLevel level, BlockPos pos) {
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1)).stream()
                .filter(e -> e.getItem().is(ModBlocks.MAGIC_FRUIT.get())).mapToInt(e -> e.getItem().getCount()).sum();
    }

    @Test
    void randomTicksGrowItAndARipeTreeIsPickedBackToAgeOne() {
        ServerPlayer p = holding();
        ServerLevel level = p.serverLevel();
        BlockPos tree = at(p);
        level.setBlock(tree, ModBlocks.MAGIC_FRUIT_TREE.get().defaultBlockState(), 3);
        use(p, tree, ItemStack.EMPTY);
        assertEquals(0, fruitAt(level, tree), "an unripe tree gives nothing");

        // The loop stops as soon as the state stops random-ticking, with 500 ticks as a cap; the
        // asserts below then require that it ended at MAX_AGE rather than by hitting the cap.
        for (int i = 0; i < 500 && level.getBlockState(tree).isRandomlyTicking(); i++) {
            level.getBlockState(tree).randomTick(level, tree, level.random);
        }
        assertEquals(MagicFruitTreeBlock.MAX_AGE, level.getBlockState(tree).getValue(MagicFruitTreeBlock.AGE));
        assertFalse(level.getBlockState(tree).isRandomlyTicking());

        use(p, tree, ItemStack.EMPTY);
        // Age 1 rather than 0 after picking; the fruit count is random, so the test accepts both 2
        // and 3.
        assertEquals(1, level.getBlockState(tree).getValue(MagicFruitTreeBlock.AGE));
        int fruit = fruitAt(level, tree);
        assertTrue(fruit == 2 || fruit == 3, "fruit at age 3: " + fruit);
    }
}
