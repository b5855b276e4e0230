/*
 * Assigns every talent and skill node of the fate tree a build path, and supplies that path's ARGB
 * colours for connecting lines, node fills and borders. A skill is first looked up in a fixed id
 * table and otherwise falls back to its category, while any talent maps to the same path.
 * blendFill and the two borderForState overloads turn a node's base colours and state into the
 * colours actually drawn, and they leave nodes on NEUTRAL or a null path unchanged. displayName
 * builds its translation key from pathId, so each pathId needs a matching
 * "build_path.fatepath.<id>" entry.
 */
package cn.jaltatro.fatepath.client.fate;

import cn.jaltatro.fatepath.skill.SkillDefinition;
import cn.jaltatro.fatepath.skill.TxpCategory;
import cn.jaltatro.fatepath.talent.TalentDefinition;

import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * 构筑路线：提供节点连线、填充强调色与边框配色。
 */
public enum FateBuildPath {
    /**
     * Arguments are pathId, sortOrder, line colour, fill accent and border colour. sortOrder is
     * read only by the combat legend sort, where paths that share a value are then ordered by
     * pathId.
     */
    FIRE("fire", 0, 0x55FF6622, 0xCC6B2810, 0xFFFF7733),
    HOLY("holy", 1, 0x55FFE566, 0xCC5A4A18, 0xFFFFE566),
    WARRIOR("warrior", 2, 0x55FF4455, 0xCC4A1828, 0xFFDD5566),
    DEFENSE("defense", 3, 0x5566AADD, 0xCC284060, 0xFF77AAFF),
    SUMMON("summon", 4, 0x5588AA88, 0xCC284028, 0xFF88CC88),
    HERO("hero", 5, 0x55FFB9F6, 0xCC5A4818, 0xFFFFE08A),
    WATER("water", 6, 0x5544AAFF, 0xCC1A3050, 0xFF55CCFF),
    MINING("mining", 0, 0x55CC9966, 0xCC4A3820, 0xFFBB8855),
    FISHING("fishing", 0, 0x5544AACC, 0xCC1A3A50, 0xFF55AADD),
    FARMING("farming", 0, 0x5544CC77, 0xCC1A4A28, 0xFF55CC77),
    CRAFTING("crafting", 0, 0x55CCAA44, 0xCC4A4018, 0xFFCCAA44),
    EXPLORATION("exploration", 0, 0x556688FF, 0xCC243060, 0xFF7799FF),
    TALENT("talent", 0, 0x55C39BFF, 0xCC5A3D80, 0xFFC39BFF),
    NEUTRAL("neutral", 99, 0x55AABBDD, 0x99303030, 0xFF808080);

    /**
     * These entries are consulted by forSkill before the category fallback, and all ids are in the
     * "fatepath" namespace. Map.ofEntries throws on duplicate keys when the enum class
     * initialises, so each skill id may appear only once.
     */
    private static final Map<ResourceLocation, FateBuildPath> SKILL_OVERRIDES = Map.ofEntries(
            Map.entry(id("combat/ignite"), FIRE),
            Map.entry(id("combat/fireball"), FIRE),
            Map.entry(id("combat/flame_dash"), FIRE),
            Map.entry(id("combat/firestorm"), FIRE),
            Map.entry(id("combat/imbued_ash"), FIRE),
            Map.entry(id("combat/magma_armor"), FIRE),
            Map.entry(id("combat/thunder_strike"), HOLY),
            Map.entry(id("combat/thunder_strike_lock"), HOLY),
            Map.entry(id("combat/thunder_strike_double"), HOLY),
            Map.entry(id("combat/radiant_lance"), HOLY),
            Map.entry(id("combat/strength"), WARRIOR),
            Map.entry(id("combat/berserker"), WARRIOR),
            Map.entry(id("combat/block_counter"), DEFENSE),
            Map.entry(id("combat/summon"), SUMMON),
            Map.entry(id("combat/summon_mastery"), SUMMON),
            Map.entry(id("combat/summon_legion_stats"), SUMMON),
            Map.entry(id("combat/summon_advance_speed"), SUMMON),
            Map.entry(id("combat/summon_endurance"), SUMMON),
            Map.entry(id("combat/summon_daywalk"), SUMMON),
            Map.entry(id("combat/evoker_fangs"), SUMMON),
            Map.entry(id("combat/evoker_fangs_count"), SUMMON),
            Map.entry(id("combat/evoker_fangs_rows"), SUMMON),
            Map.entry(id("combat/wither_mist"), SUMMON),
            Map.entry(id("combat/hydro_jet"), WATER),
            Map.entry(id("combat/ice_cone"), WATER),
            Map.entry(id("combat/lightning_bolt"), WATER)
    );

    private final String pathId;
    private final int sortOrder;
    private final int lineColor;
    private final int fillAccent;
    private final int borderColor;

    FateBuildPath(String pathId, int sortOrder, int lineColor, int fillAccent, int borderColor) {
        this.pathId = pathId;
        this.sortOrder = sortOrder;
        this.lineColor = lineColor;
        this.fillAccent = fillAccent;
        this.borderColor = borderColor;
    }

    public String pathId() {
        return pathId;
    }

    public int sortOrder() {
        return sortOrder;
    }

    public int lineColor() {
        return lineColor;
    }

    public int fillAccent() {
        return fillAccent;
    }

    public int borderColor() {
        return borderColor;
    }

    public Component displayName() {
        return Component.translatable("build_path.fatepath." + pathId);
    }

    /**
     * Returns TALENT for every argument, including null, because the parameter is never read.
     */
    public static FateBuildPath forTalent(TalentDefinition talent) {
        return TALENT;
    }

    /**
     * An id listed in SKILL_OVERRIDES wins; otherwise the skill's category decides. A combat skill
     * missing from the table therefore becomes NEUTRAL, and the skill itself must be non-null.
     */
    public static FateBuildPath forSkill(SkillDefinition skill) {
        FateBuildPath override = SKILL_OVERRIDES.get(skill.id());
        if (override != null) {
            return override;
        }
        return forCategory(skill.category());
    }

    public static FateBuildPath forCategory(TxpCategory category) {
        // This switch expression has no default, so a new TxpCategory constant needs a case here.
        // A null category throws NullPointerException.
        return switch (category) {
            case COMBAT -> NEUTRAL;
            case MINING -> MINING;
            case FISHING -> FISHING;
            case FARMING -> FARMING;
            case CRAFTING -> CRAFTING;
            case EXPLORATION -> EXPLORATION;
        };
    }

    /**
     * 按路线权重把路线强调色混入基础填充色，保留基础透明度。
     */
    public static int blendFill(int baseFill, FateBuildPath path, float pathWeight) {
        if (path == null || path == NEUTRAL) {
            return baseFill;
        }
        // Example: a base of 0xFF202020 with FIRE (accent 0xCC6B2810) at weight 0.5 gives red
        // 16+53.5=69, green 16+20=36 and blue 16+8=24 after the int cast truncates. The result is
        // 0xFF452418, and the accent's own top byte is ignored.
        int baseA = baseFill >>> 24 & 0xFF;
        int baseR = baseFill >>> 16 & 0xFF;
        int baseG = baseFill >>> 8 & 0xFF;
        int baseB = baseFill & 0xFF;
        int accent = path.fillAccent();
        int accentR = accent >>> 16 & 0xFF;
        int accentG = accent >>> 8 & 0xFF;
        int accentB = accent & 0xFF;
        // Each channel stays within 0..255 only while pathWeight is between 0 and 1. A weight of 0
        // returns the base RGB, and a weight of 1 returns the accent RGB; both keep the base
        // alpha.
        float keep = 1.0F - pathWeight;
        int r = (int) (baseR * keep + accentR * pathWeight);
        int g = (int) (baseG * keep + accentG * pathWeight);
        int b = (int) (baseB * keep + accentB * pathWeight);
        return baseA << 24 | r << 16 | g << 8 | b;
    }

    /**
     * LOCKED nodes, nodes with no path and NEUTRAL nodes keep the state's own border, so path
     * colour never replaces the locked look. Every other state takes the path's border colour.
     */
    public static int borderForState(FateNodeWidget.State state, FateBuildPath path) {
        if (path == null || path == NEUTRAL || state == FateNodeWidget.State.LOCKED) {
            return state.borderColor();
        }
        return path.borderColor();
    }

    /**
     * Applies the same rule as the overload above, for skill-node states.
     */
    public static int borderForState(SkillNodeWidget.State state, FateBuildPath path) {
        if (path == null || path == NEUTRAL || state == SkillNodeWidget.State.LOCKED) {
            return state.borderColor();
        }
        return path.borderColor();
    }

    /**
     * Builds the fatepath-namespace ids used as keys in the override table.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("fatepath", path);
    }
}
