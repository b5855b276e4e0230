// Stand-in for NeoForge's net.neoforged.neoforge.event.level.ChunkEvent: only what Fatepath calls.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.Event;

public abstract class ChunkEvent extends Event {
    private final ChunkAccess chunk;
    private final LevelAccessor level;

    protected ChunkEvent(ChunkAccess chunk, LevelAccessor level) {
        this.chunk = chunk;
        this.level = level;
    }

    public ChunkAccess getChunk() {
        return chunk;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public static class Unload extends ChunkEvent {
        public Unload(LevelChunk chunk) {
            super(chunk, chunk.getLevel());
        }
    }
}
