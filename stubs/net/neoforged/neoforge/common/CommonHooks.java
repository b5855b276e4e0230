// Stand-in for NeoForge's net.neoforged.neoforge.common.CommonHooks: only what Fatepath calls.
package net.neoforged.neoforge.common;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;

public final class CommonHooks {
    private static final ThreadLocal<Player> CRAFTING_PLAYER = new ThreadLocal<>();

    private CommonHooks() {
    }

    /** Set while a crafting grid works out its result (the game does so for the player crafting). */
    public static void setCraftingPlayer(@Nullable Player player) {
        CRAFTING_PLAYER.set(player);
    }

    @Nullable
    public static Player getCraftingPlayer() {
        return CRAFTING_PLAYER.get();
    }
}
