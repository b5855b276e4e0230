/*
 * Carries the shared growth logic for one talent. It reads the player's level and progress from
 * the fate data attachment and the talent definition from TalentRegistry. Per-level requirements
 * come from a supplied extractor. tryGrow adds progress and syncs the data; once the requirement
 * is met it resets progress to 0 and raises the talent level by one. Passive effect values are
 * looked up per level from the definition's effect list.
 */
package cn.jaltatro.fatepath.talent;

import cn.jaltatro.fatepath.effect.PassiveEffectType;
import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.FateService;
import cn.jaltatro.fatepath.fate.PlayerFateData;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class GrowthTalentHandler {
    private final ResourceLocation talentId;
    /**
     * Picks the per-level requirement array out of a definition; each service passes its own
     * accessor.
     */
    private final Function<TalentDefinition, int[]> perLevelExtractor;

    public GrowthTalentHandler(String talentPath, Function<TalentDefinition, int[]> perLevelExtractor) {
        this.talentId = ResourceLocation.fromNamespaceAndPath("fatepath", talentPath);
        this.perLevelExtractor = perLevelExtractor;
    }

    public ResourceLocation talentId() {
        return talentId;
    }

    public int getLevel(Player player) {
        PlayerFateData data = player.getData(FateAttachments.FATE_DATA);
        return data.getTalentLevel(talentId);
    }

    public int getMaxLevel() {
        // Falls back to 5 when the talent has no registered definition.
        return definition().map(TalentDefinition::growthMaxLevel).orElse(5);
    }

    public int getProgress(Player player) {
        PlayerFateData data = player.getData(FateAttachments.FATE_DATA);
        return data.getGrowthProgress().getOrDefault(talentId, 0);
    }

    public int requiredForNextLevel(int currentLevel) {
        Optional<TalentDefinition> def = definition();
        // Returns 0 for a missing definition, a level below 1 or a level at or above the maximum;
        // tryGrow treats 0 as "cannot grow".
        if (def.isEmpty() || currentLevel < 1 || currentLevel >= def.get().growthMaxLevel()) {
            return 0;
        }
        int[] perLevel = getPerLevel(def.get());
        // Entry n-1 holds the cost from level n to n+1; for example, perLevel {5,10,20} at level 2
        // gives 10, and a shorter array gives 0.
        int index = currentLevel - 1;
        return index < perLevel.length ? perLevel[index] : 0;
    }

    /**
     * The caller supplies currentLevel; the new level written is currentLevel + 1.
     */
    public boolean tryGrow(ServerPlayer player, int currentLevel, int progressToAdd,
                           String progressMessageKey, String levelUpMessageKey, String maxedMessageKey) {
        Optional<TalentDefinition> def = definition();
        if (def.isEmpty() || currentLevel >= def.get().growthMaxLevel()) {
            return false;
        }
        PlayerFateData data = player.getData(FateAttachments.FATE_DATA);
        int required = requiredForNextLevel(currentLevel);
        if (required <= 0) {
            return false;
        }

        // Progress accumulates across calls; for example, 8 stored plus 5 added gives 13.
        int progress = data.getGrowthProgress().merge(talentId, progressToAdd, Integer::sum);
        // Below the requirement, the data is synced and, if the definition allows it, an
        // action-bar message shows progress and requirement.
        if (progress < required) {
            FateService.sync(player);
            if (def.get().showGrowthMessage()) {
                player.displayClientMessage(Component.translatable(progressMessageKey, progress, required), true);
            }
            return false;
        }

        // Progress resets to 0 on level-up, so any excess is dropped; for example, 13 against a
        // requirement of 10 leaves 0, not 3.
        data.getGrowthProgress().put(talentId, 0);
        data.getTalents().put(talentId, currentLevel + 1);
        // Sync runs before the chat messages so the client already holds the new level.
        FateService.sync(player);
        player.sendSystemMessage(Component.translatable(levelUpMessageKey, currentLevel + 1));
        if (currentLevel + 1 >= def.get().growthMaxLevel()) {
            player.sendSystemMessage(Component.translatable(maxedMessageKey));
        }
        return true;
    }

    public double effectValue(PassiveEffectType type, int level) {
        // Uses the first effect entry whose type matches type.id() and returns 0.0 when there is
        // no definition or no match.
        return definition()
                .flatMap(def -> def.effects().stream()
                        .filter(effect -> type.id().equals(effect.type()))
                        .findFirst()
                        .map(effect -> effect.valueAt(level)))
                .orElse(0.0D);
    }

    public Optional<TalentDefinition> definition() {
        return TalentRegistry.get(talentId);
    }

    private int[] getPerLevel(TalentDefinition def) {
        int[] value = perLevelExtractor.apply(def);
        // A null array becomes empty, which makes requiredForNextLevel return 0 and blocks growth.
        return value != null ? value : new int[0];
    }
}
