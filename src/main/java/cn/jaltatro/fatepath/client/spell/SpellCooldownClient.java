/*
 * Turns a spell's stored cooldown end tick into a sweep fraction and a countdown label for
 * display. A lookup by spell id finds the spell definition and the player's skill level, which
 * give the full cooldown length. That length, with the spell id used as the cooldown id, goes to
 * the lower-level reader. The reader takes the end tick from the player's cooldown attachment and
 * subtracts the level's game time. An empty Optional means no cooldown should be drawn.
 */
package cn.jaltatro.fatepath.client.spell;

import cn.jaltatro.fatepath.cast.CastAttachments;
import cn.jaltatro.fatepath.cast.PlayerCooldownData;
import cn.jaltatro.fatepath.spell.SpellDefinition;
import cn.jaltatro.fatepath.spell.SpellQueries;
import cn.jaltatro.fatepath.spell.SpellRegistry;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/** Client-side cooldown state for spells. */
public final class SpellCooldownClient {
    /**
     * progress runs from 0 up to at most 1, the share of the cooldown still left; timeLabel is the
     * text to draw.
     */
    public record View(float progress, String timeLabel) {
    }

    private SpellCooldownClient() {
    }

    /**
     * An empty result comes back for a null player or id, or for an id with no registered
     * definition.
     */
    public static Optional<View> get(@Nullable Player player, @Nullable ResourceLocation spellId, float partialTick) {
        if (player == null || spellId == null) {
            return Optional.empty();
        }
        Optional<SpellDefinition> definitionOptional = SpellRegistry.get(spellId);
        if (definitionOptional.isEmpty()) {
            return Optional.empty();
        }
        SpellDefinition definition = definitionOptional.get();
        // Both the skill level and the tick count are held to at least 1, so the level lookup
        // never gets 0 and the later division never divides by zero.
        int skillLevel = Math.max(1, SpellQueries.resolveSkillLevel(player, definition));
        int totalTicks = Math.max(1, definition.levelStats(skillLevel).cooldownTicks());
        return getByCooldownId(player, spellId, totalTicks, partialTick);
    }

    /**
     * Reads cooldown from {@link CastAttachments} by cooldown id.
     *
     * @param totalCooldownTicks full cooldown window used to derive sweep progress
     */
    public static Optional<View> getByCooldownId(
            @Nullable Player player,
            ResourceLocation cooldownId,
            int totalCooldownTicks,
            float partialTick) {
        if (player == null || player.level() == null || totalCooldownTicks <= 0) {
            return Optional.empty();
        }
        PlayerCooldownData data = player.getData(CastAttachments.COOLDOWN_DATA);
        long endTick = data.getCooldownEndTick(cooldownId);
        // An end tick of zero or less is read as no recorded cooldown.
        if (endTick <= 0L) {
            return Optional.empty();
        }
        // Subtracting partialTick lets the sweep move smoothly between ticks.
        long gameTime = player.level().getGameTime();
        float remainingTicks = endTick - gameTime - partialTick;
        if (remainingTicks <= 0f) {
            return Optional.empty();
        }
        // For example, end 1100, game time 1000 and partial tick 0.25 leave 99.75 ticks; over a
        // 200-tick total that is progress 0.49875, and the label uses 100 ticks. If the total is
        // shorter than what remains, progress is capped at 1.
        float progress = remainingTicks / totalCooldownTicks;
        progress = Math.min(1f, progress);
        int remainingTicksCeil = (int) Math.ceil(remainingTicks);
        return Optional.of(new View(progress, formatRemaining(remainingTicksCeil)));
    }

    /**
     * Twenty ticks or more show whole seconds rounded up, so 25 ticks shows "2" and 100 shows "5";
     * fewer show one decimal, so 10 ticks shows "0.5".
     */
    private static String formatRemaining(int remainingTicks) {
        if (remainingTicks >= 20) {
            return String.valueOf((remainingTicks + 19) / 20);
        }
        return String.format("%.1f", remainingTicks / 20f);
    }
}
