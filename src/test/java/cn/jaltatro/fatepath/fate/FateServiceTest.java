/*
 * Checks that a player's fate data reaches a second player through FateService.sync and also
 * survives an NBT save and load, with every copy matching the source on talents, growth progress,
 * disabled talents, mining txp, destiny line and the initialized flag.
 */
package cn.jaltatro.fatepath.fate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.jaltatro.fatepath.skill.TxpCategory;
import cn.jaltatro.fatepath.testing.TestServer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

import standin.Connection;

class FateServiceTest {
    @Test
    void fateDataReachesTheClientThroughItsCodecAndSurvivesASaveAndLoad() {
        TestServer game = TestServer.get();
        ServerPlayer player = game.plainPlayer();
        PlayerFateData data = FateService.getData(player);
        ResourceLocation talent = ResourceLocation.fromNamespaceAndPath("fatepath", "talent/heat_tolerance");
        // Distinct values (level 2, progress 7, 12 txp) make a field swapped in transit show up as
        // a mismatch.
        data.getTalents().put(talent, 2);
        data.getGrowthProgress().put(talent, 7);
        data.getDisabledTalents().add(talent);
        data.addTxp(TxpCategory.MINING, 12);
        ServerPlayer client = new ServerPlayer(game.server, game.server.overworld(), player.getGameProfile());
        // Links player to client for the sync; the finally unlinks with null even when sync
        // throws.
        Connection.connect(player, client);
        try {
            FateService.sync(player);
        } finally {
            Connection.connect(player, null);
        }
        ServerPlayer loaded = new ServerPlayer(game.server, game.server.overworld(), player.getGameProfile());
        loaded.load(player.saveWithoutId(new net.minecraft.nbt.CompoundTag()));
        // Both the synced and the reloaded copy go through the same checks.
        for (PlayerFateData copy : new PlayerFateData[] {FateService.getData(client), FateService.getData(loaded)}) {
            assertEquals(2, copy.getTalentLevel(talent));
            assertEquals(7, copy.getGrowthProgress().get(talent));
            assertEquals(data.getDisabledTalents(), copy.getDisabledTalents());
            assertEquals(12, copy.getTxp(TxpCategory.MINING));
            assertEquals(data.getDestinyLineId(), copy.getDestinyLineId());
            assertEquals(data.isInitialized(), copy.isInitialized());
        }
    }
}
