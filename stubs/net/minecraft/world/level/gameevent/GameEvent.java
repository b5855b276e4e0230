// Stand-in for Minecraft's net.minecraft.world.level.gameevent.GameEvent: only what Fatepath calls (a record; nothing listens).
package net.minecraft.world.level.gameevent;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public record GameEvent(String name) {
    /**
     * The game's event is registered and carries a notification radius, not a name.
     */
    public static final Holder<GameEvent> BLOCK_CHANGE = Holder.direct(new GameEvent("block_change"));

    public record Context(@Nullable Entity sourceEntity, @Nullable BlockState affectedState) {
        public static Context of(@Nullable BlockState state) {
            return new Context(null, state);
        }

        public static Context of(@Nullable Entity entity) {
            return new Context(entity, null);
        }
    }
}
