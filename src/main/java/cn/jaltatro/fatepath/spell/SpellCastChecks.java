/*
 * Provides the shared pre-cast gates for spells: a cooldown check, a mana check or spend, and
 * applying a cooldown afterward. Each gate returns an empty Optional to let the cast continue or a
 * CastResult explaining the block. Creative-mode players bypass all of them.
 */
package cn.jaltatro.fatepath.spell;

import cn.jaltatro.fatepath.cast.CastAttachments;
import cn.jaltatro.fatepath.cast.CooldownService;
import cn.jaltatro.fatepath.cast.PlayerCooldownData;
import cn.jaltatro.fatepath.mana.ManaService;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class SpellCastChecks {
    private SpellCastChecks() {
    }

    public static Optional<SpellService.CastResult> checkCooldown(ServerPlayer player, SpellDefinition definition) {
        if (player.isCreative()) {
            return Optional.empty();
        }
        PlayerCooldownData cooldowns = player.getData(CastAttachments.COOLDOWN_DATA);
        long gameTime = player.serverLevel().getGameTime();
        // Cooldowns are keyed by the spell id and compared against the current server game time.
        if (cooldowns.isOnCooldown(definition.id(), gameTime)) {
            return Optional.of(SpellService.CastResult.ON_COOLDOWN);
        }
        return Optional.empty();
    }

    public static Optional<SpellService.CastResult> checkManaAvailable(ServerPlayer player, SpellLevelStats stats) {
        return checkManaAvailable(player, stats.manaCost());
    }

    public static Optional<SpellService.CastResult> checkManaAvailable(ServerPlayer player, int manaCost) {
        // A zero or negative cost counts as free, so the mana service is never queried.
        if (player.isCreative() || manaCost <= 0) {
            return Optional.empty();
        }
        // This only reads the pool; nothing is deducted, unlike trySpendMana.
        if (ManaService.getCurrent(player) >= manaCost) {
            return Optional.empty();
        }
        // The message goes to the action bar (overlay flag true) rather than chat.
        player.displayClientMessage(Component.translatable("message.fatepath.mana.not_enough"), true);
        return Optional.of(SpellService.CastResult.NOT_ENOUGH_MANA);
    }

    public static Optional<SpellService.CastResult> trySpendMana(ServerPlayer player, SpellLevelStats stats) {
        return trySpendMana(player, stats.manaCost());
    }

    public static Optional<SpellService.CastResult> trySpendMana(ServerPlayer player, int manaCost) {
        if (player.isCreative() || manaCost <= 0) {
            return Optional.empty();
        }
        // On success the mana is deducted inside trySpend; on failure the player gets the same
        // action-bar message as the read-only check.
        if (ManaService.trySpend(player, manaCost)) {
            return Optional.empty();
        }
        player.displayClientMessage(Component.translatable("message.fatepath.mana.not_enough"), true);
        return Optional.of(SpellService.CastResult.NOT_ENOUGH_MANA);
    }

    public static void applyCooldown(ServerPlayer player, SpellDefinition definition, SpellLevelStats stats) {
        if (player.isCreative()) {
            return;
        }
        PlayerCooldownData cooldowns = player.getData(CastAttachments.COOLDOWN_DATA);
        long gameTime = player.serverLevel().getGameTime();
        // Stores an absolute end tick; for example, at game time 1000 with 60 cooldown ticks, the
        // spell is blocked until tick 1060.
        cooldowns.setCooldown(definition.id(), gameTime + stats.cooldownTicks());
        // Sends the updated cooldown data to the player so the client view matches the server.
        CooldownService.sync(player);
    }
}
