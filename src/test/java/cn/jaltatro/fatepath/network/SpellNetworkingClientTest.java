/*
 * Runs a joined client against the test server and sends server-to-client spell payloads to check
 * their client-side effects. Add and remove payloads change SpellVisualCache, a frame render shows
 * the firestorm being drawn, and the explosion and wither-mist payloads spawn their particles.
 * Each test joins with TestClient.join, and the client leaves after each test.
 */
package cn.jaltatro.fatepath.network;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.jaltatro.fatepath.client.particle.FireBlastwaveParticle;
import cn.jaltatro.fatepath.client.particle.WitherMistParticle;
import cn.jaltatro.fatepath.client.spell.SpellVisualCache;
import cn.jaltatro.fatepath.spell.ActiveSpell;
import cn.jaltatro.fatepath.spell.SpellTypes;
import cn.jaltatro.fatepath.testing.TestClient;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.MeshData;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SpellNetworkingClientTest {
    /**
     * Leaving after each test means the next test joins with a new level and caches.
     */
    @AfterEach
    void leave() {
        TestClient.leave();
    }

    @Test
    void spellPayloadsFillSpellVisualCacheAndTheWorldRenderHookDrawsTheFirestorm() {
        Minecraft mc = TestClient.join();
        ServerPlayer player = TestClient.serverPlayer();
        // The storm's start is set 60 ticks before the current game time, so it is partway through
        // its 200-tick life when the frame renders.
        ActiveSpell storm = new ActiveSpell(UUID.randomUUID(), ResourceLocation.fromNamespaceAndPath("fatepath", "firestorm"),
                SpellTypes.AREA_FIRESTORM.id(), player.getUUID(), player.getX(), player.getY(), player.getZ(), 8, 0,
                mc.level.getGameTime() - 60, 200, 0xFFFF6600);
        PacketDistributor.sendToPlayer(player, new SpellNetworking.SpellAddPayload(storm));
        assertTrue(SpellVisualCache.getRenderableSpells().contains(storm));
        // The last uploaded mesh is recorded before rendering; a different mesh afterwards shows
        // that the hook drew after the weather pass.
        MeshData before = BufferUploader.lastDrawn();
        mc.renderFrame(0);
        assertNotSame(before, BufferUploader.lastDrawn(), "rain drawn after the weather");

        // Removal is by the spell's id, and it must drop the same ActiveSpell from the cache.
        PacketDistributor.sendToPlayer(player, new SpellNetworking.SpellRemovePayload(storm.id()));
        assertFalse(SpellVisualCache.getRenderableSpells().contains(storm));
    }

    @Test
    void explosionAndWitherMistPayloadsSpawnTheRegisteredParticles() {
        Minecraft mc = TestClient.join();
        ServerPlayer player = TestClient.serverPlayer();
        PacketDistributor.sendToPlayer(player, new SpellNetworking.FireballExplosionPayload(player.getX(), player.getY(), player.getZ(), 3));
        assertTrue(mc.particleEngine.particles().stream().anyMatch(FireBlastwaveParticle.class::isInstance));
        ActiveSpell mist = new ActiveSpell(UUID.randomUUID(), ResourceLocation.fromNamespaceAndPath("fatepath", "wither_mist"),
                SpellTypes.WITHER_MIST.id(), player.getUUID(), player.getX(), player.getY(), player.getZ(), 3, 2,
                mc.level.getGameTime(), 100, 0xFF302040);
        PacketDistributor.sendToPlayer(player, new SpellNetworking.SpellAddPayload(mist));
        // Adding the mist spell spawns at least 56 mist particles in the same call.
        assertTrue(mc.particleEngine.particles().stream().filter(WitherMistParticle.class::isInstance).count() >= 56);
    }
}
