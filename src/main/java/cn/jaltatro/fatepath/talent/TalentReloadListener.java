/*
 * Reads every JSON file under the talents data folder on datapack reload, parses and checks each
 * one, and installs the ones that pass in TalentRegistry. Each file is handled on its own: a parse
 * or validation failure logs that file and skips it, so one bad file does not stop the rest. Once
 * all files are processed, replaceAll is called a single time with the collected map. Validation
 * checks ranges and effect types for every talent, and adds stricter per-level checks for the two
 * talent ids taken from GrowthTalents.
 */
package cn.jaltatro.fatepath.talent;

import cn.jaltatro.fatepath.Fatepath;
import cn.jaltatro.fatepath.effect.PassiveEffect;
import cn.jaltatro.fatepath.effect.PassiveEffectType;
import cn.jaltatro.fatepath.effect.PassiveEffectTypeRegistry;
import cn.jaltatro.fatepath.skill.SkillRegistry;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Loads talent JSON from {@code data/<namespace>/talents/}.
 */
public class TalentReloadListener extends SimpleJsonResourceReloadListener {
    /**
     * Default Gson, handed to the parent class, which decodes each file before apply runs.
     */
    private static final Gson GSON = new Gson();

    public TalentReloadListener() {
        // "talents" is the folder under each namespace's data directory that the parent scans; the
        // map keys given to apply come from file paths, not from the id field.
        super(GSON, "talents");
    }

    /**
     * Builds a fresh map on every reload, so a talent whose file no longer parses is dropped
     * rather than kept from the previous load.
     */
    @Override
    protected void apply(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager,
                         ProfilerFiller profiler) {
        Map<ResourceLocation, TalentDefinition> loaded = new HashMap<>();
        object.forEach((fileId, json) -> {
            try {
                TalentDefinition definition = TalentRegistry.parse(json);
                validate(definition, fileId);
                // Keyed by the declared id: when two files declare the same id, the one reached
                // later in iteration wins, and the warning names that later file.
                TalentDefinition previous = loaded.put(definition.id(), definition);
                if (previous != null) {
                    Fatepath.LOGGER.warn("Duplicate talent id {} from file {}", definition.id(), fileId);
                }
            } catch (RuntimeException exception) {
                // Catches Gson errors, id parse errors, unknown grade names and the
                // IllegalArgumentExceptions thrown by parse and validate, so a failure only skips
                // this file.
                Fatepath.LOGGER.error("Failed to load talent {}", fileId, exception);
            }
        });
        // Called even when every file failed, which empties the registry and makes it log an
        // error.
        TalentRegistry.replaceAll(loaded);
    }

    /**
     * Throws to reject the file. Unknown granted skills only log a warning, so the talent still
     * loads and TalentSkillGrants skips the missing skill when it syncs.
     */
    private static void validate(TalentDefinition definition, ResourceLocation fileId) {
        // 0 means not granted on join and is allowed: with max_level 3, values 0 to 3 pass, while
        // -1 or 4 throw.
        if (definition.grantOnJoinLevel() < 0 || definition.grantOnJoinLevel() > definition.maxLevel()) {
            throw new IllegalArgumentException(
                    "grant_on_join level must be between 0 and max_level (" + fileId + ")"
            );
        }
        for (GrantedSkill grant : definition.grantSkills()) {
            if (SkillRegistry.get(grant.id()).isEmpty()) {
                Fatepath.LOGGER.warn(
                        "Talent {} grant_skills references unknown skill {} ({})",
                        definition.id(), grant.id(), fileId
                );
            }
        }
        // Every effect type must already be registered; a single unknown type rejects the whole
        // talent.
        for (var effect : definition.effects()) {
            validateEffectType(effect.type(), fileId);
        }
        // Only these two ids get the per-level checks; growth fields on any other talent are
        // accepted unchecked.
        if (GrowthTalents.POISON_RESISTANCE.equals(definition.id())) {
            validatePoisonResistance(definition, fileId);
        }
        if (GrowthTalents.HEAT_TOLERANCE.equals(definition.id())) {
            validateHeatTolerance(definition, fileId);
        }
    }

    private static void validateEffectType(ResourceLocation effectType, ResourceLocation fileId) {
        if (!PassiveEffectTypeRegistry.isRegistered(effectType)) {
            throw new IllegalArgumentException(
                    "Unknown passive effect type " + effectType + " in talent " + fileId
                            + ". Register via RegisterPassiveEffectsEvent or datapack passive_effect_types JSON."
            );
        }
    }

    /**
     * Requires at least growth_max_level - 1 eat thresholds, so growth_max_level 4 needs 3
     * entries. It also requires both the debuff and damage effects, each with at least max_level
     * values. Only the first effect of each type is checked.
     */
    private static void validatePoisonResistance(TalentDefinition definition, ResourceLocation fileId) {
        if (definition.growthEatsPerLevel().length < definition.growthMaxLevel() - 1) {
            throw new IllegalArgumentException(
                    "growth_eats_per_level must have at least growth_max_level - 1 entries ("
                            + fileId + ")"
            );
        }
        PassiveEffect debuff = definition.effects().stream()
                .filter(effect -> PassiveEffectType.POISON_RESISTANCE_DEBUFF.id().equals(effect.type()))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(
                        "poison resistance talent requires fatepath:poison_resistance_debuff effect ("
                                + fileId + ")"
                ));
        PassiveEffect damage = definition.effects().stream()
                .filter(effect -> PassiveEffectType.POISON_RESISTANCE_DAMAGE.id().equals(effect.type()))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(
                        "poison resistance talent requires fatepath:poison_resistance_damage effect ("
                                + fileId + ")"
                ));
        int requiredValues = definition.maxLevel();
        // With max_level 3, a value list [0.2, 0.4] throws and [0.2, 0.4, 0.6] passes.
        if (debuff.values() == null || debuff.values().size() < requiredValues) {
            throw new IllegalArgumentException(
                    "poison_resistance_debuff effect value must cover each level (" + fileId + ")"
            );
        }
        if (damage.values() == null || damage.values().size() < requiredValues) {
            throw new IllegalArgumentException(
                    "poison_resistance_damage effect value must cover each level (" + fileId + ")"
            );
        }
    }

    /**
     * Same pattern as the poison check, using growth_damage_per_level and the reduction and
     * immunity effects.
     */
    private static void validateHeatTolerance(TalentDefinition definition, ResourceLocation fileId) {
        if (definition.growthDamagePerLevel().length < definition.growthMaxLevel() - 1) {
            throw new IllegalArgumentException(
                    "growth_damage_per_level must have at least growth_max_level - 1 entries ("
                            + fileId + ")"
            );
        }
        PassiveEffect reduction = definition.effects().stream()
                .filter(effect -> PassiveEffectType.HEAT_TOLERANCE_REDUCTION.id().equals(effect.type()))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(
                        "heat tolerance talent requires fatepath:heat_tolerance_reduction effect ("
                                + fileId + ")"
                ));
        PassiveEffect immunity = definition.effects().stream()
                .filter(effect -> PassiveEffectType.HEAT_TOLERANCE_IMMUNITY.id().equals(effect.type()))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(
                        "heat tolerance talent requires fatepath:heat_tolerance_immunity effect ("
                                + fileId + ")"
                ));
        int requiredValues = definition.maxLevel();
        if (reduction.values() == null || reduction.values().size() < requiredValues) {
            throw new IllegalArgumentException(
                    "heat_tolerance_reduction effect value must cover each level (" + fileId + ")"
            );
        }
        if (immunity.values() == null || immunity.values().size() < requiredValues) {
            throw new IllegalArgumentException(
                    "heat_tolerance_immunity effect value must cover each level (" + fileId + ")"
            );
        }
    }
}
