/*
 * Turns a talent's definition and level into coloured tooltip lines for the client screen.
 * addDescription adds the grey description, and addCurrentEffects adds a gold header followed by
 * one green line per effect that has something to show. Each effect's value at the level is
 * resolved into a PassiveEffectType and rendered by formatKnownEffect or formatUnknownEffect,
 * where null means no line. Spell-backed effects read their numbers from SpellRegistry entries,
 * and some talents read the local player's state through Minecraft.getInstance(), so the output
 * can depend on who is logged in.
 */
package cn.jaltatro.fatepath.client.fate;

import cn.jaltatro.fatepath.effect.PassiveEffect;
import cn.jaltatro.fatepath.effect.PassiveEffectType;
import cn.jaltatro.fatepath.effect.handler.BuiltInPassiveEffectHandlers;
import cn.jaltatro.fatepath.effect.handler.ForsakenService;
import cn.jaltatro.fatepath.effect.handler.HealthRegenService;
import cn.jaltatro.fatepath.spell.SpellDefinition;
import cn.jaltatro.fatepath.spell.SpellRegistry;
import cn.jaltatro.fatepath.spell.SpellTypes;
import cn.jaltatro.fatepath.talent.GrowthTalents;
import cn.jaltatro.fatepath.talent.HeatToleranceService;
import cn.jaltatro.fatepath.talent.InsightService;
import cn.jaltatro.fatepath.talent.PoisonResistanceService;
import cn.jaltatro.fatepath.talent.TalentDefinition;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Static-only helper that callers hand a mutable list to; every public method appends to that list
 * and never clears it, so call order decides line order.
 */
public final class FateTooltipBuilder {

    /**
     * Not instantiable; all entry points are static.
     */
    private FateTooltipBuilder() {
    }

    /**
     * Appends a copy of the description so the grey style is applied to the copy rather than to
     * the component held by the definition.
     */
    public static void addDescription(List<Component> lines, TalentDefinition talent) {
        lines.add(talent.description().copy().withStyle(ChatFormatting.GRAY));
    }

    /**
     * Appends the header line, then either one placeholder line or the formatted effects, and
     * returns nothing. At least one line follows the header on every path.
     */
    public static void addCurrentEffects(List<Component> lines, TalentDefinition talent, int level) {
        lines.add(Component.translatable("screen.fatepath.talent.current_effect").withStyle(ChatFormatting.GOLD));
        // An unlearned talent (level zero or negative) shows only the placeholder and skips all
        // effect formatting.
        if (level <= 0) {
            lines.add(Component.translatable("screen.fatepath.talent.effect_none").withStyle(ChatFormatting.DARK_GRAY));
            return;
        }
        // When the Forsaken talent is reversed for the current player, its normal effects are
        // replaced by a single discount line built from the fixed 0.16, which formatPercent turns
        // into "16".
        if (ForsakenService.TALENT_ID.equals(talent.id()) && ForsakenService.isReversed(Minecraft.getInstance().player)) {
            lines.add(Component.translatable("effect.fatepath.villager_trade_discount", formatPercent(0.16))
                    .withStyle(ChatFormatting.GREEN));
            return;
        }
        // Tracks whether any effect produced a line, because effects that format to null are
        // silently skipped.
        boolean hasEffect = false;
        for (PassiveEffect effect : talent.effects()) {
            Component formatted = formatEffect(talent, effect, level);
            if (formatted != null) {
                // Styling a copy keeps the green colour off the component returned by
                // formatEffect.
                lines.add(formatted.copy().withStyle(ChatFormatting.GREEN));
                hasEffect = true;
            }
        }
        // Covers talents whose effects all formatted to null, such as a lone CROP_PLANT_GROWTH
        // entry, so the header is never left empty.
        if (!hasEffect) {
            lines.add(Component.translatable("screen.fatepath.talent.effect_none").withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    /**
     * Computes the effect value once at the given level, then resolves the effect's id to a known
     * type; ids that don't resolve go to formatUnknownEffect with the same value.
     */
    private static Component formatEffect(TalentDefinition talent, PassiveEffect effect, int level) {
        double value = effect.valueAt(level);
        return PassiveEffectType.from(effect.type())
                .map(effectType -> formatKnownEffect(talent, effectType, level, value))
                .orElseGet(() -> formatUnknownEffect(talent, effect, level, value));
    }

    /**
     * Maps one known effect type to a translatable line, or to null when there is nothing to show
     * at this value or level. Most cases pass the value or spell stats as translation arguments,
     * so argument order must match the language file.
     */
    private static Component formatKnownEffect(
            TalentDefinition talent,
            PassiveEffectType effectType,
            int level,
            double value
    ) {
        return switch (effectType) {
            // Fractional values shown as whole percentages, for example 0.15 becomes "15".
            case MINING_SPEED,
                    MOVEMENT_SPEED,
                    FISHING_SPEED,
                    MINING_FORTUNE,
                    FARMING_FORTUNE,
                    CATALYST_SMELTING -> Component.translatable(
                    "effect.fatepath." + effectType.path(),
                    formatPercent(value)
            );
            // Flat amounts shown through formatNumber, so 2.0 reads "2" and 1.5 reads "1.5".
            case ATTACK_DAMAGE, ARMOR, MAX_HEALTH, LUCK -> Component.translatable(
                    "effect.fatepath." + effectType.path(),
                    formatNumber(value)
            );
            case FISHING_LOOT_TIER -> Component.translatable(
                    "effect.fatepath.fishing_loot_tier",
                    formatNumber(value)
            );
            // Flag effects carry no number and appear only when their value is positive.
            case NIGHT_VISION, WATER_BREATHING -> value > 0.0
                    ? Component.translatable("effect.fatepath." + effectType.path())
                    : null;
            case AUTO_REEL -> value > 0.0 ? Component.translatable("effect.fatepath.auto_reel") : null;
            // The planting chance line also carries the growth bonus from the talent's first
            // CROP_PLANT_GROWTH effect at the same level. With no growth effect, or growth of
            // zero, the line is dropped even if the chance is positive. For example, chance 0.2
            // and growth 0.5 give arguments "20" and "50".
            case CROP_PLANT_CHANCE -> {
                double growth = talent.effects().stream()
                        .filter(talentEffect -> PassiveEffectType.from(talentEffect.type()).orElse(null)
                                == PassiveEffectType.CROP_PLANT_GROWTH)
                        .findFirst()
                        .map(talentEffect -> talentEffect.valueAt(level))
                        .orElse(0.0);
                yield growth > 0.0
                        ? Component.translatable("effect.fatepath.crop_plant_boost", formatPercent(value), formatPercent(growth))
                        : null;
            }
            // Growth is rendered inside the CROP_PLANT_CHANCE line; returning null here avoids a
            // second line for it.
            case CROP_PLANT_GROWTH -> null;
            // Only the poison resistance talent gets this line. When a player is present, the
            // level comes from PoisonResistanceService for that player instead of the level
            // argument. Both immunities are rounded to whole percents, and the max text is used
            // only when both reach 100.
            case POISON_RESISTANCE_DEBUFF -> {
                if (!GrowthTalents.POISON_RESISTANCE.equals(talent.id())) {
                    yield null;
                }
                Minecraft minecraft = Minecraft.getInstance();
                int displayLevel = minecraft.player != null ? PoisonResistanceService.getLevel(minecraft.player) : level;
                int debuffImmunity = (int) Math.round(PoisonResistanceService.getDebuffImmunityAtLevel(displayLevel) * 100.0);
                int damageImmunity = (int) Math.round(PoisonResistanceService.getDamageImmunityAtLevel(displayLevel) * 100.0);
                yield debuffImmunity >= 100 && damageImmunity >= 100
                        ? Component.translatable("effect.fatepath.poison_resistance.max")
                        : Component.translatable("effect.fatepath.poison_resistance", debuffImmunity, damageImmunity);
            }
            // Shown through the POISON_RESISTANCE_DEBUFF line, so it yields nothing on its own.
            case POISON_RESISTANCE_DAMAGE -> null;
            // Same player-level lookup as poison resistance. The reduction is truncated by the int
            // cast while immunity is rounded, so 0.996 reads 99 and 0.996 immunity reads 100.
            // Unlike poison, reaching 100 on either figure switches to the max text.
            case HEAT_TOLERANCE_REDUCTION -> {
                if (!GrowthTalents.HEAT_TOLERANCE.equals(talent.id())) {
                    yield null;
                }
                Minecraft minecraft = Minecraft.getInstance();
                int displayLevel = minecraft.player != null ? HeatToleranceService.getLevel(minecraft.player) : level;
                int reduction = (int) (HeatToleranceService.getReductionAtLevel(displayLevel) * 100.0);
                int immunity = (int) Math.round(HeatToleranceService.getImmunityChanceAtLevel(displayLevel) * 100.0);
                yield reduction < 100 && immunity < 100
                        ? Component.translatable("effect.fatepath.heat_tolerance", reduction, immunity)
                        : Component.translatable("effect.fatepath.heat_tolerance.max");
            }
            // Rendered by HEAT_TOLERANCE_REDUCTION, so no separate line.
            case HEAT_TOLERANCE_IMMUNITY -> null;
            // Spell-backed cases look up the spell registered for this talent and spell type and
            // yield null when none exists. The key is suffixed with the level, so each level needs
            // its own translation. Cast ticks become seconds, for example 30 ticks reads "1.5".
            case FIREBALL -> {
                var spell = spellForTalent(talent, SpellTypes.PROJECTILE_FIREBALL);
                if (spell == null) {
                    yield null;
                }
                var stats = spell.levelStats(level);
                yield Component.translatable(
                        "effect.fatepath.fireball." + level,
                        formatNumber(stats.castTicks() / 20.0D),
                        formatNumber(stats.damage()),
                        stats.manaCost(),
                        stats.cooldownSeconds()
                );
            }
            // The debuff duration uses integer division, so 70 ticks shows as 3 seconds.
            case ICE_CONE -> {
                var spell = spellForTalent(talent, SpellTypes.PROJECTILE_ICE_CONE);
                if (spell == null) {
                    yield null;
                }
                var stats = spell.levelStats(level);
                yield Component.translatable(
                        "effect.fatepath.ice_cone." + level,
                        formatNumber(stats.damage()),
                        stats.debuffDurationTicks() / 20,
                        stats.manaCost(),
                        stats.cooldownSeconds()
                );
            }
            // Reads level 1 stats whatever the talent level is, so the shown numbers don't change
            // as the talent levels up.
            case THUNDER_STRIKE -> {
                var spell = spellForTalent(talent, SpellTypes.THUNDER_STRIKE);
                if (spell == null) {
                    yield null;
                }
                var stats = spell.levelStats(1);
                yield Component.translatable(
                        "effect.fatepath.thunder_strike",
                        formatNumber(stats.damage()),
                        stats.manaCost(),
                        stats.cooldownSeconds()
                );
            }
            // A negative value means no limit, a positive one is rounded to a whole count, and
            // zero shows nothing.
            case THUNDER_STRIKE_LOCK -> value < 0.0
                    ? Component.translatable("effect.fatepath.thunder_strike_lock.unlimited")
                    : value > 0.0
                    ? Component.translatable("effect.fatepath.thunder_strike_lock", (int) Math.round(value))
                    : null;
            // Depends on the level being positive, not on the effect value.
            case THUNDER_STRIKE_DOUBLE -> level > 0
                    ? Component.translatable("effect.fatepath.thunder_strike_double")
                    : null;
            case LIGHTNING_BOLT -> {
                var spell = spellForTalent(talent, SpellTypes.LIGHTNING_BOLT);
                if (spell == null) {
                    yield null;
                }
                var stats = spell.levelStats(level);
                yield Component.translatable(
                        "effect.fatepath.lightning_bolt." + level,
                        formatNumber(stats.damage()),
                        stats.manaCost(),
                        stats.cooldownSeconds()
                );
            }
            // Cast time comes from the spell definition rather than from the per-level stats.
            case RADIANT_LANCE -> {
                var spell = spellForTalent(talent, SpellTypes.CAST_PROJECTILE);
                if (spell == null) {
                    yield null;
                }
                var stats = spell.levelStats(level);
                yield Component.translatable(
                        "effect.fatepath.radiant_lance." + level,
                        formatNumber(stats.damage()),
                        definitionCastSeconds(spell),
                        stats.manaCost(),
                        stats.cooldownSeconds()
                );
            }
            // Range is truncated to whole blocks and the debuff is shown in whole seconds.
            case FLAME_DASH -> {
                var spell = spellForTalent(talent, SpellTypes.FLAME_DASH);
                if (spell == null) {
                    yield null;
                }
                var stats = spell.levelStats(level);
                yield Component.translatable(
                        "effect.fatepath.flame_dash",
                        (int) stats.targetRange(),
                        stats.debuffDurationTicks() / 20,
                        formatNumber(stats.damage()),
                        stats.manaCost(),
                        stats.cooldownSeconds()
                );
            }
            // Level-suffixed key; the stats speed field is shown as a percentage.
            case HYDRO_JET -> {
                var spell = spellForTalent(talent, SpellTypes.CHANNEL_BEAM);
                if (spell == null) {
                    yield null;
                }
                var stats = spell.levelStats(level);
                yield Component.translatable(
                        "effect.fatepath.hydro_jet." + level,
                        (int) stats.targetRange(),
                        formatNumber(stats.damage()),
                        stats.manaCost(),
                        formatPercent(stats.speed()),
                        stats.cooldownSeconds()
                );
            }
            // The literal 5 is passed as the fourth translation argument, between range and
            // duration.
            case SWIFT_SURGE -> {
                var spell = spellForTalent(talent, SpellTypes.SWIFT_SURGE);
                if (spell == null) {
                    yield null;
                }
                var stats = spell.levelStats(level);
                yield Component.translatable(
                        "effect.fatepath.swift_surge",
                        formatPercent(stats.speed()),
                        (int) stats.targetRange(),
                        5,
                        stats.debuffDurationTicks() / 20,
                        stats.manaCost(),
                        stats.cooldownSeconds()
                );
            }
            // Level 1 stats again, with duration taken from durationTicks rather than
            // debuffDurationTicks.
            case ENCOURAGE -> {
                var spell = spellForTalent(talent, SpellTypes.ENCOURAGE);
                if (spell == null) {
                    yield null;
                }
                var stats = spell.levelStats(1);
                yield Component.translatable(
                        "effect.fatepath.encourage",
                        (int) stats.targetRange(),
                        formatPercent(stats.speed()),
                        stats.durationTicks() / 20,
                        stats.manaCost(),
                        stats.cooldownSeconds()
                );
            }
            case INFINITE_GACHA -> {
                var spell = spellForTalent(talent, SpellTypes.INFINITE_GACHA);
                if (spell == null) {
                    yield null;
                }
                var stats = spell.levelStats(level);
                yield Component.translatable(
                        "effect.fatepath.infinite_gacha",
                        stats.manaCost(),
                        stats.cooldownSeconds()
                );
            }
            // Duration is read from the spell definition, while damage, mana and cooldown come
            // from the level's stats.
            case FIRESTORM -> {
                var spell = spellForTalent(talent, SpellTypes.AREA_FIRESTORM);
                if (spell == null) {
                    yield null;
                }
                var stats = spell.levelStats(level);
                yield Component.translatable(
                        "effect.fatepath.firestorm",
                        spell.durationTicks() / 20,
                        formatNumber(stats.damage()),
                        stats.manaCost(),
                        stats.cooldownSeconds()
                );
            }
            case WITHER_MIST -> {
                var spell = spellForTalent(talent, SpellTypes.WITHER_MIST);
                if (spell == null) {
                    yield null;
                }
                var stats = spell.levelStats(level);
                yield Component.translatable(
                        "effect.fatepath.wither_mist",
                        formatNumber(stats.damage()),
                        stats.manaCost(),
                        stats.cooldownSeconds()
                );
            }
            // Duration prefers the stats' debuff duration when positive and otherwise falls back
            // to the definition's duration. For example, 0 and 600 ticks give 30 seconds.
            case SUMMON -> {
                var spell = spellForTalent(talent, SpellTypes.SUMMON_UNDEAD);
                if (spell == null) {
                    yield null;
                }
                var stats = spell.levelStats(1);
                int durationSeconds = (stats.debuffDurationTicks() > 0 ? stats.debuffDurationTicks() : spell.durationTicks()) / 20;
                yield Component.translatable("effect.fatepath.summon.base",
                        durationSeconds,
                        stats.manaCost(),
                        stats.cooldownSeconds()
                );
            }
            // Looks up the spell by a fixed skill id instead of the talent's own id, so any talent
            // carrying this effect shows the creature summon costs.
            case CREATURE_SUMMON -> {
                var spell = SpellRegistry.byRequiredSkill(
                        ResourceLocation.fromNamespaceAndPath("fatepath", "combat/creature_summon"),
                        SpellTypes.SUMMON_CREATURE).orElse(null);
                if (spell == null) {
                    yield null;
                }
                var stats = spell.levelStats(1);
                yield Component.translatable("effect.fatepath.creature_summon",
                        stats.manaCost(),
                        stats.cooldownSeconds()
                );
            }
            // Always yields a level-suffixed key regardless of value; reached from
            // addCurrentEffects only with a level of at least 1.
            case SUMMON_MASTERY -> Component.translatable("effect.fatepath.summon_mastery." + level);
            case SUMMON_LEGION_STATS -> value > 0.0
                    ? Component.translatable("effect.fatepath.summon_legion_stats", formatPercent(value))
                    : null;
            case SUMMON_ADVANCE_SPEED -> value > 0.0
                    ? Component.translatable("effect.fatepath.summon_advance_speed", formatPercent(value))
                    : null;
            // The value is in ticks and is shown as rounded seconds, so 100 reads 5.
            case SUMMON_ENDURANCE -> value > 0.0
                    ? Component.translatable("effect.fatepath.summon_endurance", (int) Math.round(value / 20.0))
                    : null;
            case SUMMON_DAYWALK -> level > 0
                    ? Component.translatable("effect.fatepath.summon_daywalk")
                    : null;
            case EVOKER_FANGS -> {
                var spell = spellForTalent(talent, SpellTypes.EVOKER_FANGS);
                if (spell == null) {
                    yield null;
                }
                var stats = spell.levelStats(1);
                yield Component.translatable("effect.fatepath.evoker_fangs",
                        formatNumber(stats.damage()),
                        stats.manaCost(),
                        stats.cooldownSeconds()
                );
            }
            case EVOKER_FANGS_COUNT -> value > 0.0
                    ? Component.translatable("effect.fatepath.evoker_fangs_count", (int) Math.round(value))
                    : null;
            case EVOKER_FANGS_ROWS -> value > 0.0
                    ? Component.translatable("effect.fatepath.evoker_fangs_rows", (int) Math.round(value))
                    : null;
            case MAGMA_ARMOR -> value > 0.0
                    ? Component.translatable("effect.fatepath.magma_armor", formatPercent(value))
                    : null;
            case IGNITE -> {
                var spell = spellForTalent(talent, SpellTypes.IGNITE);
                if (spell == null) {
                    yield null;
                }
                var stats = spell.levelStats(level);
                yield Component.translatable("effect.fatepath.ignite", stats.manaCost());
            }
            case COBBLESTONE_REFINE -> value > 0.0
                    ? Component.translatable("effect.fatepath.cobblestone_refine")
                    : null;
            case IMBUED_ASH -> value > 0.0
                    ? Component.translatable("effect.fatepath.imbued_ash", formatNumber(value))
                    : null;
            // The cooldown is taken from the built-in handler rather than from the effect value.
            case BLOCK_COUNTER -> value > 0.0
                    ? Component.translatable("effect.fatepath.block_counter", formatPercent(value), BuiltInPassiveEffectHandlers.BLOCK_COUNTER.cooldownSeconds())
                    : null;
            case VILLAGER_TRADE_DISCOUNT -> value > 0.0
                    ? Component.translatable("effect.fatepath.villager_trade_discount", formatPercent(value))
                    : null;
            case VILLAGER_TRADE_REFUSE -> value > 0.0
                    ? Component.translatable("effect.fatepath.villager_trade_refuse")
                    : null;
            case NEUTRAL_AGGRO -> value > 0.0
                    ? Component.translatable("effect.fatepath.neutral_aggro")
                    : null;
            case DAMAGE_TAKEN -> value > 0.0
                    ? Component.translatable("effect.fatepath.damage_taken", formatPercent(value))
                    : null;
            case MANA_REGEN_PENALTY -> value > 0.0
                    ? Component.translatable("effect.fatepath.mana_regen_penalty", formatPercent(value))
                    : null;
            case TXP_BOOST_COMBAT -> value > 0.0
                    ? Component.translatable("effect.fatepath.txp_boost_combat", formatPercent(value))
                    : null;
            // The interval comes from HealthRegenService, and the value is the amount shown per
            // interval.
            case HEALTH_REGEN -> value > 0.0
                    ? Component.translatable("effect.fatepath.health_regen", formatNumber(HealthRegenService.intervalSeconds()), formatNumber(value))
                    : null;
            // For the insight talent the range is computed from the level by InsightService; any
            // other talent shows its raw effect value.
            case VIEW_OTHERS_TALENTS -> {
                double range = InsightService.TALENT_ID.equals(talent.id())
                        ? InsightService.inspectRange(level)
                        : value;
                yield Component.translatable("effect.fatepath.view_others_talents", formatNumber(range));
            }
        };
    }

    /**
     * Converts a definition's cast ticks into seconds text, as used by the radiant lance line.
     */
    private static String definitionCastSeconds(SpellDefinition spell) {
        return formatNumber(spell.castTicks() / 20.0D);
    }

    /**
     * Returns the spell registered for this talent id and spell type, or null when none is
     * registered, which callers turn into a skipped line.
     */
    private static SpellDefinition spellForTalent(TalentDefinition talent, SpellTypes type) {
        return SpellRegistry.byRequiredSkill(talent.id(), type).orElse(null);
    }

    /**
     * Fallback for ids that PassiveEffectType.from does not recognise. It matches on the path
     * alone, ignoring the namespace, and renders the same view-others line as the known case.
     * Every other unknown id gives null.
     */
    private static Component formatUnknownEffect(TalentDefinition talent, PassiveEffect effect, int level, double value) {
        if ("view_others_talents".equals(effect.type().getPath())) {
            double range = InsightService.TALENT_ID.equals(talent.id())
                    ? InsightService.inspectRange(level)
                    : value;
            return Component.translatable("effect.fatepath.view_others_talents", formatNumber(range));
        }
        return null;
    }

    /**
     * Scales to a percent and rounds half up to a whole number, for example 0.125 becomes "13" and
     * 0.16 becomes "16".
     */
    private static String formatPercent(double value) {
        return String.valueOf(Math.round(value * 100.0));
    }

    /**
     * Whole values print without decimals, so 3.0 reads "3". Other values use String.format with
     * one decimal in the default locale, so 3.14 reads "3.1".
     */
    private static String formatNumber(double value) {
        if (Math.rint(value) == value) {
            return String.valueOf((long) value);
        }
        return String.format("%.1f", value);
    }
}
