/*
 * Acts as a player with the holding, at and use helpers from PassiveEffectHandlersTest to check
 * the magic fruit tree and crystal, the emerald staff's one-time mana bonus, magic steel tools
 * mending themselves as ticks pass, the main creative tab's contents and the fire blastwave
 * particle codec.
 */
package cn.jaltatro.fatepath.item;

import static cn.jaltatro.fatepath.effect.handler.PassiveEffectHandlersTest.at;
import static cn.jaltatro.fatepath.effect.handler.PassiveEffectHandlersTest.holding;
import static cn.jaltatro.fatepath.effect.handler.PassiveEffectHandlersTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import cn.jaltatro.fatepath.block.MagicFruitTreeBlock;
import cn.jaltatro.fatepath.block.ModBlocks;
import cn.jaltatro.fatepath.mana.ManaService;
import cn.jaltatro.fatepath.particle.FireBlastwaveParticleOptions;
import cn.jaltatro.fatepath.particle.ModParticles;
import cn.jaltatro.fatepath.testing.TestServer;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The mod's items used as a player uses them, and what the registries list. */
class ModItemsTest {
    private static final TestServer GAME = TestServer.get();

    @Test
    void magicFruitPlantsTreeAndMagicCrystalFertilisesIt() {
        ServerPlayer p = holding();
        ServerLevel level = p.serverLevel();
        BlockPos soil = at(p);
        // Flag 3 both updates neighbours and sends the change to clients.
        level.setBlock(soil, Blocks.DIRT.defaultBlockState(), 3);
        // Using the fruit on dirt plants the tree on the block above at age 0.
        use(p, soil, new ItemStack(ModBlocks.MAGIC_FRUIT.get()));
        BlockPos tree = soil.above();
        assertEquals(0, level.getBlockState(tree).getValue(MagicFruitTreeBlock.AGE));
        ItemStack crystals = new ItemStack(ModBlocks.MAGIC_CRYSTAL.get(), 4);
        // Each of the three uses raises the age by one and spends one crystal, so 4 crystals end
        // at 1 and the age at 3.
        for (int i = 0; i < 3; i++) {
            use(p, tree, crystals);
        }
        assertEquals(3, level.getBlockState(tree).getValue(MagicFruitTreeBlock.AGE));
        assertEquals(1, crystals.getCount());
    }

    @Test
    void emeraldStaffBindsOnceAndRaisesMaxMana() {
        ServerPlayer p = holding();
        int before = ManaService.maxMana(p);
        ItemStack staff = new ItemStack(ModBlocks.EMERALD_STAFF.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, staff);
        // The first staff binds and adds the bonus once.
        assertEquals(InteractionResult.CONSUME, p.gameMode.useItem(p, p.level(), staff, InteractionHand.MAIN_HAND));
        assertEquals(before + ModBlocks.EMERALD_STAFF_MANA_BONUS, ManaService.maxMana(p));
        ItemStack second = new ItemStack(ModBlocks.EMERALD_STAFF.get());
        p.setItemInHand(InteractionHand.MAIN_HAND, second);
        // A second staff fails, adds nothing and is not consumed.
        assertEquals(InteractionResult.FAIL, p.gameMode.useItem(p, p.level(), second, InteractionHand.MAIN_HAND));
        assertEquals(before + ModBlocks.EMERALD_STAFF_MANA_BONUS, ManaService.maxMana(p));
        assertEquals(1, second.getCount());
    }

    @Test
    void magicSteelToolsRepairEverySecond() {
        ServerPlayer p = holding();
        ItemStack sword = new ItemStack(ModItems.MAGIC_STEEL_SWORD.get());
        ItemStack pickaxe = new ItemStack(ModItems.MAGIC_STEEL_PICKAXE.get());
        // After 20 ticks, one second, the sword goes from 100 to 92, eight points, while the
        // pickaxe's 5 stops at 0 instead of going negative.
        sword.setDamageValue(100);
        pickaxe.setDamageValue(5);
        p.getInventory().setItem(3, sword);
        p.getInventory().setItem(4, pickaxe);
        GAME.tick(20);
        assertEquals(92, sword.getDamageValue());
        assertEquals(0, pickaxe.getDamageValue());
    }

    @Test
    void creativeTabListsItemsAndBlastwaveOptionsDecode() {
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath("fatepath", "main"));
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        List<Item> listed = tab.getDisplayItems().stream().map(ItemStack::getItem).toList();
        // The tab lists 14 items; six of them are spot-checked by name.
        assertEquals(14, listed.size());
        assertTrue(listed.containsAll(List.of(ModItems.DWARF_SPAWN_EGG.get(), ModItems.HARVEST_GEM.get(), ModItems.RAIN_GEM.get(),
                ModBlocks.QUARTZ_PEDESTAL_ITEM.get(), ModBlocks.MAGIC_STEEL_INGOT.get(), ModItems.MAGIC_STEEL_PICKAXE.get())));
        assertTrue(tab.getIconItem().is(ModBlocks.MAGIC_STEEL_INGOT.get()));

        // Decodes r, g, b and scale from JSON; the colour is compared with one built from the same
        // numbers, so the check is that the codec keeps the values, whatever form color() has.
        FireBlastwaveParticleOptions options = ModParticles.FIRE_BLASTWAVE.get().codec().decode(JsonOps.INSTANCE,
                JsonParser.parseString("{\"r\":1.0,\"g\":0.5,\"b\":0.0,\"scale\":2.0}")).getOrThrow();
        assertEquals(new FireBlastwaveParticleOptions(1.0F, 0.5F, 0.0F, 2.0F).color(), options.color());
        assertEquals(2.0F, options.scale());
        assertEquals(ModParticles.FIRE_BLASTWAVE.get(), options.getType());
    }
}
