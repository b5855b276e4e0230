/*
 * Changes which talents a player holds through a weighted random roll, automatic join grants, and
 * direct grants or removals by id. rollTalents and grantJoinTalents only write into the
 * PlayerFateData they are given and do no syncing themselves. grantTalent, rerollTalents and
 * clearTalents end with the same four steps in the same order: resync talent-granted skills, sync
 * fate data, invalidate the passive effect cache, then reapply passive effects.
 */
package cn.jaltatro.fatepath.talent;

import cn.jaltatro.fatepath.Config;
import cn.jaltatro.fatepath.effect.PassiveEffectApplier;
import cn.jaltatro.fatepath.effect.PassiveEffectCache;
import cn.jaltatro.fatepath.effect.handler.ForsakenService;
import cn.jaltatro.fatepath.fate.FateService;
import cn.jaltatro.fatepath.fate.PlayerFateData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;

/**
 * Core talent operations: rolling, granting, removing, and rerolling talents.
 */
public final class TalentService {

    /**
     * Outcome of grantTalent and removeTalent; INVALID_LEVEL means the level was outside
     * 0..max_level.
     */
    public enum GrantResult {
        SUCCESS,
        NOT_FOUND,
        INVALID_LEVEL
    }

    private TalentService() {
    }

    public static PlayerFateData getData(ServerPlayer player) {
        return FateService.getData(player);
    }

    /**
     * Weighted random talent roll. Grant-on-join talents are skipped here.
     */
    public static void rollTalents(ServerPlayer player, PlayerFateData data) {
        // Candidates are visible talents that are neither granted on join nor already held.
        List<TalentDefinition> candidates = TalentRegistry.visible().stream()
                .filter(definition -> definition.grantOnJoinLevel() <= 0)
                .filter(definition -> !data.getTalents().containsKey(definition.id()))
                .toList();
        // Copied because toList() returns an unmodifiable list, and removeIf below shrinks the
        // pool after each pick.
        candidates = new ArrayList<>(candidates);

        if (candidates.isEmpty()) {
            return;
        }

        RandomSource random = player.getRandom();
        int count = Config.get().talentCount();
        Set<ResourceLocation> chosen = new HashSet<>();
        List<Component> grantedNames = new ArrayList<>();

        // Stops at the configured count or when the pool runs out, so exclusions can leave the
        // player with fewer talents than the count.
        while (chosen.size() < count && !candidates.isEmpty()) {
            int totalWeight = candidates.stream()
                    .mapToInt(TalentService::effectiveWeight)
                    .sum();
            // Guards nextInt, which needs a positive bound; this case arises when the remaining
            // effective weights sum to 0 or less.
            if (totalWeight <= 0) {
                break;
            }

            // Cumulative-weight pick: with weights 10, 30 and 60, a roll of 25 goes to 15 and then
            // to -15, selecting the second candidate.
            int roll = random.nextInt(totalWeight);
            TalentDefinition picked = null;
            for (TalentDefinition candidate : candidates) {
                roll -= effectiveWeight(candidate);
                if (roll < 0) {
                    picked = candidate;
                    break;
                }
            }
            // Fallback for the case where the subtractions never drop below zero.
            if (picked == null) {
                picked = candidates.getLast();
            }

            TalentDefinition selected = picked;
            chosen.add(selected.id());
            // Writes straight into the player's talent map; nothing is synced here.
            data.getTalents().put(selected.id(), initialTalentLevel(selected));
            grantedNames.add(selected.displayName());

            // Removes the pick and any candidate that now conflicts with the chosen set in either
            // direction.
            candidates.removeIf(definition -> definition.id().equals(selected.id())
                    || conflicts(definition, chosen));
        }

        if (!grantedNames.isEmpty()) {
            player.sendSystemMessage(Component.translatable(
                    "message.fatepath.talent_granted",
                    Component.literal(
                            String.join(", ", grantedNames.stream().map(Component::getString).toList())
                    )
            ));
        }
    }

    /**
     * A conflict counts if either side lists the other, so a pair declared on only one talent
     * still blocks both picking orders.
     */
    private static boolean conflicts(TalentDefinition definition, Set<ResourceLocation> chosen) {
        if (chosen.contains(definition.id())) {
            return true;
        }
        if (definition.mutuallyExclusive().stream().anyMatch(chosen::contains)) {
            return true;
        }
        for (ResourceLocation chosenId : chosen) {
            Optional<TalentDefinition> chosenDef = TalentRegistry.get(chosenId);
            if (chosenDef.isPresent() && chosenDef.get().mutuallyExclusive().contains(definition.id())) {
                return true;
            }
        }
        return false;
    }

    private static int initialTalentLevel(TalentDefinition definition) {
        // Growth talents start at level 1; all others start at their max level.
        return GrowthTalents.isGrowth(definition.id()) ? 1 : definition.maxLevel();
    }

    private static int effectiveWeight(TalentDefinition definition) {
        // An explicit weight above 0 wins; otherwise the grade's default weight is used.
        return definition.weight() > 0 ? definition.weight() : definition.grade().getDefaultWeight();
    }

    /**
     * Sets each join talent to its grant_on_join level, overwriting any level already held; hidden
     * talents are included because all() is used.
     */
    public static void grantJoinTalents(ServerPlayer player, PlayerFateData data) {
        for (TalentDefinition definition : TalentRegistry.all()) {
            if (definition.grantOnJoinLevel() <= 0) {
                continue;
            }
            data.getTalents().put(definition.id(), definition.grantOnJoinLevel());
        }
    }

    public static GrantResult grantTalent(ServerPlayer player, ResourceLocation talentId, int level) {
        Optional<TalentDefinition> definition = TalentRegistry.get(talentId);
        if (definition.isEmpty()) {
            return GrantResult.NOT_FOUND;
        }
        TalentDefinition def = definition.get();
        // Level 0 is the removal path, so with max_level 3 the levels 0 to 3 succeed.
        if (level < 0 || level > def.maxLevel()) {
            return GrantResult.INVALID_LEVEL;
        }
        PlayerFateData data = getData(player);
        // Removal also clears growth progress and disabled state, so a later grant of the same
        // talent starts fresh.
        if (level == 0) {
            data.getTalents().remove(talentId);
            data.getGrowthProgress().remove(talentId);
            data.getDisabledTalents().remove(talentId);
        } else {
            // Overwrites the held level, which may lower it, and leaves growth progress unchanged.
            data.getTalents().put(talentId, level);
        }
        // Skills are resynced before FateService.sync, so the synced data already reflects skills
        // added or removed by this change.
        TalentSkillGrants.sync(player);
        FateService.sync(player);
        PassiveEffectCache.invalidate(data);
        PassiveEffectApplier.apply(player);
        return GrantResult.SUCCESS;
    }

    public static GrantResult removeTalent(ServerPlayer player, ResourceLocation talentId) {
        Optional<TalentDefinition> definition = TalentRegistry.get(talentId);
        if (definition.isEmpty()) {
            return GrantResult.NOT_FOUND;
        }
        return grantTalent(player, talentId, 0);
    }

    public static void rerollTalents(ServerPlayer player) {
        PlayerFateData data = getData(player);
        // Clearing first makes every visible non-join talent a candidate again; join talents are
        // not restored here.
        data.getTalents().clear();
        ForsakenService.clearProgress(data);
        rollTalents(player, data);
        // Also marks the data initialized for a player who had never been rolled.
        if (!data.isInitialized()) {
            data.setInitialized(true);
        }
        TalentSkillGrants.sync(player);
        FateService.sync(player);
        PassiveEffectCache.invalidate(data);
        PassiveEffectApplier.apply(player);
    }

    /**
     * Same steps as reroll minus the roll, leaving no talents; the initialized flag is not
     * touched.
     */
    public static void clearTalents(ServerPlayer player) {
        PlayerFateData data = getData(player);
        data.getTalents().clear();
        ForsakenService.clearProgress(data);
        TalentSkillGrants.sync(player);
        FateService.sync(player);
        PassiveEffectCache.invalidate(data);
        PassiveEffectApplier.apply(player);
    }
}
