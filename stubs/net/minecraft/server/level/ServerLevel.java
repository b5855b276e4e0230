// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: only what Fatepath calls.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class ServerLevel extends Level implements net.minecraft.world.level.ServerLevelAccessor {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    /** The stand-in generates no structures, so none is ever found. */
    @Nullable
    public net.minecraft.core.BlockPos findNearestMapStructure(net.minecraft.tags.TagKey<net.minecraft.world.level.levelgen.structure.Structure> tag,
            net.minecraft.core.BlockPos from, int radiusChunks, boolean skipKnownStructures) {
        return null;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public GameRules getGameRules() {
        return server.getGameRules();
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> players() {
        return (List<ServerPlayer>) super.players();
    }

    @Nullable
    public Entity getEntity(UUID id) {
        for (Entity entity : entities) {
            if (entity.getUUID().equals(id)) {
                return entity;
            }
        }
        return null;
    }

    /** One game tick: the level's pre event, every entity, the post event. */
    public void tick(BooleanSupplier hasTimeLeft) {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(hasTimeLeft, this));
        gameTime++;
        // Day time advances on every tick here, while the game advances it only while the
        // daylight-cycle game rule is on.
        dayTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        tickBlockEntities();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(hasTimeLeft, this));
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    /** Particles are not simulated; returns how many would be sent. */
    public <T extends net.minecraft.core.particles.ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                                                    double dx, double dy, double dz, double speed) {
        // The game returns how many players the particle packet reached, but this stub returns the
        // particle count, with no players involved.
        return count;
    }

    /** Stand-in: the chunk unloads; ChunkEvent.Unload goes first, then the entities in it leave to the chunk. */
    public void unloadChunk(net.minecraft.world.level.ChunkPos pos) {
        NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.ChunkEvent.Unload(new net.minecraft.world.level.chunk.LevelChunk(this, pos)));
        for (Entity entity : List.copyOf(entities)) {
            if (new net.minecraft.world.level.ChunkPos(entity.blockPosition()).equals(pos)) {
                entity.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
            }
        }
    }
}
