/*
 * Builds the widgets and connecting lines for one page of the fate screen, chosen by
 * FateScreenPage. build either lays out the root ring of category cards (the talent card first,
 * then one card per TxpCategory) or a sub-page with a back card plus the player's talents or one
 * category's skills. The helpers all append to the same panNodes and connections lists. Widgets
 * only capture Runnables that call the caller's Navigation, so nothing here changes player state.
 * The state and upgrade checks are public so other screen code can apply the same rules.
 */
package cn.jaltatro.fatepath.client.fate;

import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.skill.SkillDefinition;
import cn.jaltatro.fatepath.skill.SkillRegistry;
import cn.jaltatro.fatepath.skill.SkillService;
import cn.jaltatro.fatepath.skill.TxpCategory;
import cn.jaltatro.fatepath.talent.GrowthTalents;
import cn.jaltatro.fatepath.talent.TalentDefinition;
import cn.jaltatro.fatepath.talent.TalentRegistry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * 根据当前页构建命格页节点与连线（根入口/天赋页/修为分类页）。
 */
public final class FateScreenContentBuilder {

    /**
     * 天赋分类填充色。
     */
    public static final int TALENT_FILL = 0xCC5A3D80;

    /**
     * 天赋分类描边色。
     */
    public static final int TALENT_BORDER = 0xFFC39BFF;

    /**
     * 修为分类填充色。
     */
    public static final int SKILL_FILL = 0xCC2A4A6A;

    /**
     * 修为分类描边色。
     */
    public static final int SKILL_BORDER = 0xFF5A9BD4;

    /**
     * Static helpers only; never instantiated.
     */
    private FateScreenContentBuilder() {
    }

    /**
     * 任意页级的构建产物。
     */
    public record BuildResult(
            List<FateScreenPanZoom.PanNode> panNodes,
            List<FateConstellationLayout.Connection> connections,
            FateCircleUtil.Slot categoryHubSlot,
            List<TalentDefinition> visibleTalents,
            List<SkillDefinition> visibleSkills) {
    }

    /**
     * Click callbacks for the built widgets. The builder only wraps them in lambdas, so the
     * implementer decides what opening a page, upgrading or showing details does.
     */
    public interface Navigation {
        void openRoot();

        void openPage(FateScreenPage page);

        void openSkill(TxpCategory category);

        void upgrade(ResourceLocation skillId);

        void openDetail(ResourceLocation id);
    }

    /**
     * Only TALENT and SKILL set hubSlot and a visible list, so on ROOT the result has a null
     * categoryHubSlot and two empty lists. skillCategory is read only on the SKILL page. All
     * positions are 1x logical canvas coordinates that FateScreenPanZoom later maps to the screen.
     */
    public static BuildResult build(
            FateScreenPage page,
            TxpCategory skillCategory,
            int screenWidth,
            int screenHeight,
            PlayerFateData data,
            boolean creative,
            boolean detailOpen,
            Navigation nav) {
        int centerX = FateConstellationLayout.canvasCenterX(screenWidth);
        int centerY = FateConstellationLayout.canvasCenterY(screenHeight);
        List<FateScreenPanZoom.PanNode> panNodes = new ArrayList<>();
        List<FateConstellationLayout.Connection> connections = new ArrayList<>();
        FateCircleUtil.Slot hubSlot = null;
        List<TalentDefinition> talents = List.of();
        List<SkillDefinition> skills = List.of();

        switch (page) {
            case ROOT -> buildRootCategories(centerX, centerY, data, nav, panNodes, connections);
            case TALENT -> {
                talents = ownedTalents(data);
                Component talentLabel = Component.translatable("screen.fatepath.section.talent");
                // The back card is added first, so it is pan node 0. Its slot is passed on so the
                // talent layout and connections are built relative to it.
                hubSlot = buildBackCategory(centerX, centerY, talentLabel, TALENT_FILL, TALENT_BORDER, List.of(), nav, panNodes);
                buildTalentNodes(talents, centerX, centerY, data, creative, detailOpen, hubSlot, nav, panNodes, connections);
            }
            case SKILL -> {
                skills = visibleSkills(data, skillCategory, creative);
                // Skill pages add the category's TXP pool line to the back card's tooltip; the
                // talent page adds nothing.
                hubSlot = buildBackCategory(centerX, centerY, categoryName(skillCategory), SKILL_FILL, SKILL_BORDER, skillTooltip(data, skillCategory), nav, panNodes);
                buildSkillNodes(skills, centerX, centerY, data, creative, detailOpen, hubSlot, nav, panNodes, connections);
            }
        }

        return new BuildResult(panNodes, connections, hubSlot, talents, skills);
    }

    /**
     * Maps each owned talent id to its registry definition and drops ids missing from
     * TalentRegistry or marked hidden. It then sorts by id string so order does not depend on map
     * iteration, e.g. a:z and a:b come out as a:b, a:z. Null data gives an empty immutable list.
     */
    public static List<TalentDefinition> ownedTalents(PlayerFateData data) {
        if (data == null) {
            return List.of();
        }
        List<TalentDefinition> defs = new ArrayList<>();
        for (ResourceLocation id : data.getTalents().keySet()) {
            TalentRegistry.get(id)
                    .filter(d -> !d.hidden())
                    .ifPresent(defs::add);
        }
        defs.sort(Comparator.comparing(d -> d.id().toString()));
        return defs;
    }

    /**
     * Starts from the category's visible skills and appends hidden ones the player already has
     * levels in, without duplicates. Creative mode or null data returns that whole list. Otherwise
     * a skill stays only if it is owned (level > 0) or SkillService.meetsPrerequisites accepts it.
     */
    private static List<SkillDefinition> visibleSkills(PlayerFateData data, TxpCategory category, boolean creative) {
        List<SkillDefinition> all = new ArrayList<>(SkillRegistry.visibleByCategory(category));
        if (data != null) {
            for (SkillDefinition def : SkillRegistry.byCategory(category)) {
                if (def.hidden() && data.getSkillLevel(def.id()) > 0 && !all.contains(def)) {
                    all.add(def);
                }
            }
        }
        if (creative || data == null) {
            return all;
        }
        List<SkillDefinition> visible = new ArrayList<>();
        for (SkillDefinition def : all) {
            if (data.getSkillLevel(def.id()) > 0 || SkillService.meetsPrerequisites(data, def)) {
                visible.add(def);
            }
        }
        return visible;
    }

    /**
     * The talent card is entry 0, followed by one card per TxpCategory in declaration order, so
     * slot i from the layout belongs to entry i. Skill cards take their colors from FateBuildPath
     * and show the category TXP and unlocked count in the tooltip; both are 0 with null data.
     */
    private static void buildRootCategories(
            int centerX,
            int centerY,
            PlayerFateData data,
            Navigation nav,
            List<FateScreenPanZoom.PanNode> panNodes,
            List<FateConstellationLayout.Connection> connections) {
        List<CategoryEntry> entries = new ArrayList<>();
        Component talentLabel = Component.translatable("screen.fatepath.section.talent");
        entries.add(new CategoryEntry(
                talentLabel,
                "★",
                TALENT_FILL,
                TALENT_BORDER,
                List.of(talentLabel, Component.translatable("screen.fatepath.category.talent_hint")),
                () -> nav.openPage(FateScreenPage.TALENT)));
        for (TxpCategory cat : TxpCategory.values()) {
            FateBuildPath path = FateBuildPath.forCategory(cat);
            Component catLabel = categoryName(cat);
            int txp = data == null ? 0 : data.getTxp(cat);
            int unlocked = data == null ? 0 : countUnlockedInCategory(data, cat);
            entries.add(new CategoryEntry(
                    catLabel,
                    "",
                    path.fillAccent(),
                    path.borderColor(),
                    List.of(
                            catLabel,
                            Component.translatable("screen.fatepath.category.skill_xp", txp),
                            Component.translatable("screen.fatepath.category.unlocked", unlocked)),
                    () -> nav.openSkill(cat)));
        }

        // Slots are requested for exactly entries.size() cards, e.g. four slots with three
        // categories. The loop below pairs slots and entries by index.
        List<FateCircleUtil.Slot> slots = FateConstellationLayout.layoutRootCategorySlots(centerX, centerY, entries.size());
        connections.addAll(FateConstellationLayout.rootConnections(slots));

        for (int i = 0; i < entries.size(); i++) {
            CategoryEntry entry = entries.get(i);
            FateCircleUtil.Slot slot = slots.get(i);
            panNodes.add(new FateScreenPanZoom.PanNode(
                    new FateCategoryNodeWidget(
                            slot.x(), slot.y(),
                            entry.label(),
                            entry.centerText(),
                            entry.fillColor(),
                            entry.borderColor(),
                            entry.tooltip(),
                            entry.action()),
                    slot.x(),
                    slot.y()));
        }
    }

    /**
     * Places the '←' card at the layout's back slot, and clicking it calls nav.openRoot. The
     * tooltip is the label, the back hint, then extraTooltip. Returns the slot so child nodes and
     * links can be anchored to it.
     */
    private static FateCircleUtil.Slot buildBackCategory(
            int centerX,
            int centerY,
            Component label,
            int fillColor,
            int borderColor,
            List<Component> extraTooltip,
            Navigation nav,
            List<FateScreenPanZoom.PanNode> panNodes) {
        FateCircleUtil.Slot slot = FateConstellationLayout.backCategorySlot(centerX, centerY);
        List<Component> tooltip = new ArrayList<>();
        tooltip.add(label);
        tooltip.add(Component.translatable("screen.fatepath.category.back_hint"));
        tooltip.addAll(extraTooltip);
        panNodes.add(new FateScreenPanZoom.PanNode(
                new FateCategoryNodeWidget(
                        slot.x(), slot.y(),
                        label,
                        "←",
                        fillColor,
                        borderColor,
                        tooltip,
                        nav::openRoot),
                slot.x(),
                slot.y()));
        return slot;
    }

    /**
     * Adds nothing when data is null or no talents are visible. Slots come back in talent order,
     * so index i pairs a talent with its slot. With a hub, the connections tie talents to the hub
     * card; without one, talentConnections links them among themselves.
     */
    private static void buildTalentNodes(
            List<TalentDefinition> talents,
            int centerX,
            int centerY,
            PlayerFateData data,
            boolean creative,
            boolean detailOpen,
            FateCircleUtil.Slot categoryHubSlot,
            Navigation nav,
            List<FateScreenPanZoom.PanNode> panNodes,
            List<FateConstellationLayout.Connection> connections) {
        if (data == null || talents.isEmpty()) {
            return;
        }
        List<FateCircleUtil.Slot> slots = FateConstellationLayout.layoutScatteredTalents(centerX, centerY, categoryHubSlot, talents);
        if (categoryHubSlot != null) {
            connections.addAll(FateConstellationLayout.subPageConnections(categoryHubSlot, talents, slots));
        } else {
            connections.addAll(FateConstellationLayout.talentConnections(talents, slots));
        }

        for (int i = 0; i < talents.size(); i++) {
            TalentDefinition talent = talents.get(i);
            FateCircleUtil.Slot slot = slots.get(i);
            int level = data.getTalentLevel(talent.id());
            // Off only when the id is in the player's disabled set. It matters only for fully
            // grown, toggleable growth talents.
            boolean featureOn = !data.getDisabledTalents().contains(talent.id());
            FateNodeWidget.State state = resolveTalentState(data, talent, level, creative, featureOn);
            // 天赋节点不在此处提供升级操作
            int cost = 0;
            Runnable upgrade = null;
            Runnable openDetail = () -> nav.openDetail(talent.id());
            panNodes.add(new FateScreenPanZoom.PanNode(
                    new FateNodeWidget(slot.x(), slot.y(), talent, level, state, cost, upgrade, openDetail),
                    slot.x(),
                    slot.y()));
        }
    }

    /**
     * Same index pairing as the talent nodes. Skill on/off flags are read from the same disabled
     * set as talents, keyed by skill id.
     */
    private static void buildSkillNodes(
            List<SkillDefinition> skills,
            int centerX,
            int centerY,
            PlayerFateData data,
            boolean creative,
            boolean detailOpen,
            FateCircleUtil.Slot categoryHubSlot,
            Navigation nav,
            List<FateScreenPanZoom.PanNode> panNodes,
            List<FateConstellationLayout.Connection> connections) {
        if (data == null || skills.isEmpty()) {
            return;
        }
        List<FateCircleUtil.Slot> slots = FateConstellationLayout.layoutScatteredSkills(centerX, centerY, categoryHubSlot, skills);
        if (categoryHubSlot != null) {
            connections.addAll(FateConstellationLayout.subPageSkillConnections(categoryHubSlot, skills, slots));
        } else {
            connections.addAll(FateConstellationLayout.skillConnections(skills, slots));
        }

        for (int i = 0; i < skills.size(); i++) {
            SkillDefinition skill = skills.get(i);
            FateCircleUtil.Slot slot = slots.get(i);
            int level = data.getSkillLevel(skill.id());
            boolean featureOn = !data.getDisabledTalents().contains(skill.id());
            SkillNodeWidget.State state = resolveSkillState(data, skill, level, creative, featureOn);
            // nextLevel is never below 1, so the shown cost is for the next level: level 0 shows
            // level 1's cost. With maxLevel 3 and level 3, nextLevel 4 exceeds the max and the
            // cost is 0.
            int nextLevel = Math.max(1, level + 1);
            int cost = nextLevel <= skill.maxLevel() ? skill.getUpgradeCost(nextLevel) : 0;
            // While a detail view is open the node gets a null upgrade action; opening details
            // stays available.
            boolean upgradeable = canUpgradeSkill(data, skill, level, creative) && !detailOpen;
            Runnable upgrade = upgradeable ? () -> nav.upgrade(skill.id()) : null;
            Runnable openDetail = () -> nav.openDetail(skill.id());
            panNodes.add(new FateScreenPanZoom.PanNode(
                    new SkillNodeWidget(slot.x(), slot.y(), skill, level, state, cost, upgrade, openDetail),
                    slot.x(),
                    slot.y()));
        }
    }

    /**
     * One tooltip line with the category name and its TXP, 0 with null data.
     */
    private static List<Component> skillTooltip(PlayerFateData data, TxpCategory category) {
        int txp = data == null ? 0 : data.getTxp(category);
        return List.of(Component.translatable("screen.fatepath.skill_xp_pool", categoryName(category), txp));
    }

    /**
     * Counts only non-hidden skills with level > 0, so owned hidden skills appear on the page but
     * not in the root card's count.
     */
    private static int countUnlockedInCategory(PlayerFateData data, TxpCategory category) {
        int count = 0;
        for (SkillDefinition def : SkillRegistry.visibleByCategory(category)) {
            if (data.getSkillLevel(def.id()) > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * The translation key is the fixed prefix plus the category's serialized name.
     */
    public static Component categoryName(TxpCategory category) {
        return Component.translatable("skill_xp_category.fatepath." + category.getSerializedName());
    }

    /**
     * Non-growth talents are always TALENT whatever their level. A growth talent is grown once its
     * level reaches the lower of maxLevel and growthMaxLevel; e.g. with max 5, growth max 3 and
     * level 3 it is grown. Before that it is GROWING. After that a toggleable talent is MAXED or
     * DISABLED per featureOn, and any other is MAXED.
     */
    public static FateNodeWidget.State resolveTalentState(PlayerFateData data, TalentDefinition talent, int level, boolean creative, boolean featureOn) {
        if (GrowthTalents.isGrowth(talent.id())) {
            boolean fullyGrown = level >= talent.maxLevel()
                    || level >= talent.growthMaxLevel();
            if (!fullyGrown) {
                return FateNodeWidget.State.GROWING;
            }
            if (talent.toggleable()) {
                return featureOn ? FateNodeWidget.State.MAXED : FateNodeWidget.State.DISABLED;
            }
            return FateNodeWidget.State.MAXED;
        }
        return FateNodeWidget.State.TALENT;
    }

    /**
     * Checks run in order. At max level the node is MAXED, or DISABLED if toggled off. Outside
     * creative, unmet prerequisites give LOCKED. After that, affordability of the next level
     * decides: UNLOCKABLE at level 0, UPGRADEABLE above, LOCKED_NO_TXP if short. For example,
     * level 1 with next cost 10 and TXP 7 gives LOCKED_NO_TXP. data must be non-null outside
     * creative.
     */
    public static SkillNodeWidget.State resolveSkillState(PlayerFateData data, SkillDefinition skill, int level, boolean creative, boolean featureOn) {
        if (level >= skill.maxLevel()) {
            if (skill.toggleable()) {
                return featureOn ? SkillNodeWidget.State.MAXED : SkillNodeWidget.State.DISABLED;
            }
            return SkillNodeWidget.State.MAXED;
        }
        if (!creative && !SkillService.meetsPrerequisites(data, skill)) {
            return SkillNodeWidget.State.LOCKED;
        }
        int nextLevel = level + 1;
        int cost = skill.getUpgradeCost(nextLevel);
        boolean canAfford = creative || data.getTxp(skill.category()) >= cost;
        if (level <= 0) {
            return canAfford ? SkillNodeWidget.State.UNLOCKABLE : SkillNodeWidget.State.LOCKED_NO_TXP;
        }
        return canAfford ? SkillNodeWidget.State.UPGRADEABLE : SkillNodeWidget.State.LOCKED_NO_TXP;
    }

    /**
     * Uses the same checks as resolveSkillState plus one more: a hidden skill at level 0 can never
     * be bought here, even in creative. Otherwise it needs level below max, prerequisites (skipped
     * in creative) and category TXP of at least getUpgradeCost(level + 1).
     */
    public static boolean canUpgradeSkill(PlayerFateData data, SkillDefinition skill, int level, boolean creative) {
        if (level >= skill.maxLevel()) {
            return false;
        }
        if (skill.hidden() && level <= 0) {
            return false;
        }
        if (!creative && !SkillService.meetsPrerequisites(data, skill)) {
            return false;
        }
        int cost = skill.getUpgradeCost(level + 1);
        return creative || data.getTxp(skill.category()) >= cost;
    }

    /**
     * One root card's contents, collected first so the slot count is known before layout.
     */
    private record CategoryEntry(
            Component label,
            String centerText,
            int fillColor,
            int borderColor,
            List<Component> tooltip,
            Runnable action) {
    }
}
