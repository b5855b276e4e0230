/*
 * Server-side entry point for casting spells and for keeping clients in step with the active
 * spells in each level. tryCast checks the spell registry, the hidden flag and the player's skill,
 * then hands off to the caster registered for the spell's type and returns its CastResult.
 * tickLevel prunes expired ActiveSpells from the level's LevelSpellData attachment and tells
 * clients. The broadcast methods and syncDimensionToPlayer send the add, update, remove and
 * full-sync payloads.
 */
package cn.jaltatro.fatepath.spell;

import cn.jaltatro.fatepath.network.SpellNetworking;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 服务器端施法门面。
 */
public final class SpellService {
    /**
     * tryCast itself returns NOT_FOUND and SKILL_REQUIRED, and SUCCESS in one exception case.
     * Every other value comes from the caster's return.
     */
    public enum CastResult {
        SUCCESS,
        NOT_FOUND,
        NOT_ENOUGH_MANA,
        SKILL_REQUIRED,
        INVALID_TARGET,
        ON_COOLDOWN,
        SUMMON_LIMIT,
        CASTING
    }

    private SpellService() {
    }

    /**
     * The data is an attachment on each Level, so each dimension keeps its own active-spell list.
     */
    public static LevelSpellData getData(Level level) {
        return level.getData(SpellAttachments.LEVEL_SPELL_DATA);
    }

    public static CastResult tryCast(ServerPlayer player, ResourceLocation spellId) {
        return tryCast(player, spellId, null);
    }

    /**
     * Hidden spells return NOT_FOUND, exactly like unknown ids, so callers cannot tell the two
     * apart.
     */
    public static CastResult tryCast(ServerPlayer player, ResourceLocation spellId, @Nullable ResourceLocation selectedEntity) {
        Optional<SpellDefinition> optional = SpellRegistry.get(spellId);
        if (optional.isEmpty()) {
            return CastResult.NOT_FOUND;
        }
        SpellDefinition spell = optional.get();
        if (spell.hidden()) {
            return CastResult.NOT_FOUND;
        }
        // The skill level is resolved even when no skill is required. It is then passed to the
        // caster unchanged, possibly 0.
        int skillLevel = SpellQueries.resolveSkillLevel(player, spell);
        if (spell.requiredSkill() != null && skillLevel <= 0) {
            // The action-bar message is only sent when the player has a network connection.
            if (player.connection != null) {
                player.displayClientMessage(Component.translatable("command.fatepath.spell.failed.skill_required"), true);
            }
            return CastResult.SKILL_REQUIRED;
        }
        try {
            // A type with no registered caster also yields NOT_FOUND.
            return SpellTypeRegistry.getCaster(spell.type())
                    .map(c -> c.cast(player, spell, skillLevel, selectedEntity))
                    .orElse(CastResult.NOT_FOUND);
        } catch (UnsupportedOperationException e) {
            String msg = e.getMessage();
            // An UnsupportedOperationException whose message contains this text is reported as
            // SUCCESS. Whatever the caster did before throwing stays in effect, and any other such
            // exception is rethrown.
            if (msg != null && msg.contains("may not be sent to the client")) {
                return CastResult.SUCCESS;
            }
            throw e;
        }
    }

    public static void tickLevel(ServerLevel level) {
        LevelSpellData data = getData(level);
        long gameTime = level.getGameTime();
        List<ActiveSpell> expired = new ArrayList<>();
        // The loop works on a copy, so removing spells from data inside it does not disturb the
        // iteration.
        for (ActiveSpell spell : List.copyOf(data.getActiveSpells())) {
            // A spell is only queued for a remove packet if remove actually found it. Packets go
            // out after the loop ends.
            if (spell.isExpired(gameTime) && data.remove(spell.id()).isPresent()) {
                expired.add(spell);
            }
        }
        for (ActiveSpell spell : expired) {
            broadcastRemove(level, spell.id());
        }
    }

    public static void syncDimensionToPlayer(ServerPlayer player, ServerLevel level) {
        ResourceKey<Level> dimension = level.dimension();
        // The list is copied before being put into the payload, so later changes to the level data
        // do not alter the packet.
        List<ActiveSpell> spells = List.copyOf(getData(level).getActiveSpells());
        PacketDistributor.sendToPlayer(player, new SpellNetworking.SpellFullSyncPayload(dimension, spells));
    }

    public static void broadcastAdd(ServerLevel level, ActiveSpell spell) {
        // Add and remove payloads go to every player in the dimension, not only to nearby players.
        PacketDistributor.sendToPlayersInDimension(level, new SpellNetworking.SpellAddPayload(spell));
    }

    public static void broadcastUpdate(ServerLevel level, UUID spellId, double x, double y, double z, float radius) {
        // The range grows with the spell radius but is never under 96. For example, radius 10
        // gives max(96, 74) = 96, and radius 50 gives 114.
        double viewRange = Math.max(96D, radius + 64D);
        // A null excluded player means nobody within viewRange of (x, y, z) is skipped.
        PacketDistributor.sendToPlayersNear(level, null, x, y, z, viewRange,
                new SpellNetworking.SpellUpdatePayload(spellId, x, y, z, radius));
    }

    public static void broadcastRemove(ServerLevel level, UUID spellId) {
        PacketDistributor.sendToPlayersInDimension(level, new SpellNetworking.SpellRemovePayload(spellId));
    }
}
