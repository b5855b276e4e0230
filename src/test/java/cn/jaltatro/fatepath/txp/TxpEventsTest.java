/*
 * Drives each TXP source through real player actions or posted events, then reads the per-category
 * totals from fate data. It checks mining, farming (harvest and tilling), fishing and anvil use,
 * then exploration by biome, rare biome, new dimension and sleep. The expected numbers assume the
 * default config amounts and the shipped data loaded once before the tests.
 */
package cn.jaltatro.fatepath.txp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.jaltatro.fatepath.fate.FateService;
import cn.jaltatro.fatepath.skill.TxpCategory;
import cn.jaltatro.fatepath.testing.TestServer;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AnvilRepairEvent;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** TXP from the game's paths, with the default config amounts. */
class TxpEventsTest {
    private static final TestServer GAME = TestServer.get();

    @BeforeAll
    static void shippedData() {
        // Loads the shipped data pack before any test runs.
        GAME.reload();
    }

    private static int txp(ServerPlayer player, TxpCategory category) {
        return FateService.getData(player).getTxp(category);
    }

    @Test
    void miningFarmingFishingAndAnvil() {
        ServerPlayer player = GAME.plainPlayer();
        Level level = player.level();
        // Breaking a stone block pays 3 mining.
        BlockPos pos = new BlockPos(5, 60, 5);
        level.setBlockAndUpdate(pos, Blocks.STONE.defaultBlockState());
        player.gameMode.destroyBlock(pos);
        assertEquals(3, txp(player, TxpCategory.MINING));
        // A ripe crop pays farming, not mining; an unripe one pays nothing.
        level.setBlockAndUpdate(pos, ((CropBlock) Blocks.WHEAT).getStateForAge(7));
        player.gameMode.destroyBlock(pos);
        level.setBlockAndUpdate(pos, ((CropBlock) Blocks.WHEAT).getStateForAge(3));
        player.gameMode.destroyBlock(pos);
        assertEquals(8, txp(player, TxpCategory.FARMING));
        assertEquals(3, txp(player, TxpCategory.MINING));
        // The host posts the event before tilling, so its final state is still the dirt.
        UseOnContext till = new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        // Tilling, posted with simulate false, adds 1 farming (8 to 9).
        NeoForge.EVENT_BUS.post(new BlockEvent.BlockToolModificationEvent(Blocks.DIRT.defaultBlockState(), till,
                ItemAbilities.HOE_TILL, false));
        assertEquals(9, txp(player, TxpCategory.FARMING));
        // One fished stack with rod damage 1 pays 10 fishing.
        NeoForge.EVENT_BUS.post(new ItemFishedEvent(List.of(new ItemStack(Items.STICK)), 1, player));
        assertEquals(10, txp(player, TxpCategory.FISHING));
        // The anvil becomes the player's open menu with a cost of 10, and the repair event posted
        // for it is expected to pay 5 crafting.
        AnvilMenu anvil = new AnvilMenu(1);
        anvil.setMaximumCost(10);
        player.containerMenu = anvil;
        NeoForge.EVENT_BUS.post(new AnvilRepairEvent(player, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY));
        assertEquals(5, txp(player, TxpCategory.CRAFTING));
    }

    @Test
    void explorationPaysNewBiomesRareBiomesFirstDimensionsAndSleepOnce() {
        ServerPlayer player = GAME.plainPlayer();
        // The first tick after joining pays 8 for the first biome seen.
        GAME.tick(1);
        assertEquals(8, txp(player, TxpCategory.EXPLORATION));
        // 1605 >> 4 is 100, so the teleport lands in chunk 100, which was just set to mushroom
        // fields; that rare biome pays 15.
        player.serverLevel().setBiome(new ChunkPos(100, 0),
                ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("mushroom_fields")));
        player.teleportTo(1605, 64, 5);
        GAME.tick(1);
        assertEquals(8 + 15, txp(player, TxpCategory.EXPLORATION));
        // Two round trips to the Nether pay 25 only once, for the first visit.
        for (int i = 0; i < 2; i++) {
            player.teleportTo(GAME.server.getLevel(Level.NETHER), 0, 64, 0, 0, 0);
            player.teleportTo(GAME.server.overworld(), 0, 64, 0, 0, 0);
        }
        assertEquals(8 + 15 + 25, txp(player, TxpCategory.EXPLORATION));
        // Three wake-ups together pay 5, a single time.
        player.stopSleepInBed(true, true);
        player.stopSleepInBed(false, true);
        player.stopSleepInBed(false, true);
        assertEquals(8 + 15 + 25 + 5, txp(player, TxpCategory.EXPLORATION));
    }
}
