/*
 * Declares the client-side config spec that positions and shows the two HUD bars: a skill-bar
 * section and a mana-bar section, both nested under "ui". Each section has a display mode, an
 * anchor and x/y offsets, and the mana bar also has a text toggle. Every value is defined in one
 * static initializer on the shared BUILDER, and SPEC is built only after all pushed sections are
 * popped. Unlike Config there is no snapshot record: the ConfigValue fields are public, so readers
 * call get() on them directly.
 */
package cn.jaltatro.fatepath;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ClientConfig {

    /**
     * Shared by both bars. defineEnum stores the constant name in the TOML file, so renaming a
     * constant changes which config value is accepted.
     */
    public enum Display { Never, Always, Contextual }
    public enum Anchor { BottomRight, TopLeft, TopRight, BottomLeft }
    /**
     * Offers three HUD-relative positions (Hunger, XP, Center) in addition to the four screen
     * corners that Anchor allows.
     */
    public enum ManaBarAnchor { Hunger, XP, Center, TopLeft, TopRight, BottomLeft, BottomRight }

    /**
     * Public, but it must not receive new definitions after the static block calls build().
     */
    public static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.ConfigValue<Display> SKILL_BAR_DISPLAY;
    public static final ModConfigSpec.ConfigValue<Anchor> SKILL_BAR_ANCHOR;
    public static final ModConfigSpec.ConfigValue<Integer> SKILL_BAR_X_OFFSET;
    public static final ModConfigSpec.ConfigValue<Integer> SKILL_BAR_Y_OFFSET;

    public static final ModConfigSpec.ConfigValue<Display> MANA_BAR_DISPLAY;
    public static final ModConfigSpec.ConfigValue<ManaBarAnchor> MANA_BAR_ANCHOR;
    public static final ModConfigSpec.ConfigValue<Integer> MANA_BAR_X_OFFSET;
    public static final ModConfigSpec.ConfigValue<Integer> MANA_BAR_Y_OFFSET;
    public static final ModConfigSpec.ConfigValue<Boolean> MANA_BAR_TEXT_VISIBLE;

    public static final ModConfigSpec SPEC;

    static {
        BUILDER.comment("####################################################################");
        BUILDER.comment("##  Fatepath Client Configuration                                  ##");
        BUILDER.comment("##  These settings only affect the local client (HUD positions,    ##");
        BUILDER.comment("##  display modes, etc.). Gameplay settings are in the server      ##");
        BUILDER.comment("##  config (fatepath-common.toml).                                  ##");
        BUILDER.comment("####################################################################");
        BUILDER.comment("");

        // Opens the outer "ui" path. The comment lines above attach to it, and the pop before
        // build() closes it.
        BUILDER.push("ui");

        BUILDER.push("skillBar");
        BUILDER.comment("Display mode for the skill bar HUD.");
        BUILDER.comment("  Always     - Always visible when skills are equipped.");
        BUILDER.comment("  Contextual - Fades out after a short delay; shows when casting or cooldowns are active.");
        BUILDER.comment("  Never      - Hidden entirely.");
        // The keys display, anchor, xOffset and yOffset repeat in the manaBar section. They stay
        // distinct only because each set sits under its own pushed path, ui.skillBar or
        // ui.manaBar.
        SKILL_BAR_DISPLAY = BUILDER.defineEnum("display", Display.Always);
        BUILDER.comment("Screen corner to anchor the skill bar.");
        SKILL_BAR_ANCHOR = BUILDER.defineEnum("anchor", Anchor.BottomRight);
        // The description calls positive "inward" here, while the mana bar's descriptions use
        // right and up, so the two bars use different sign conventions.
        BUILDER.comment("Horizontal offset from the anchor position (positive = inward).");
        // Plain define with no range, so any integer, including a negative one, is accepted.
        SKILL_BAR_X_OFFSET = BUILDER.define("xOffset", 0);
        BUILDER.comment("Vertical offset from the anchor position (positive = inward).");
        SKILL_BAR_Y_OFFSET = BUILDER.define("yOffset", 0);
        BUILDER.pop();

        BUILDER.push("manaBar");
        BUILDER.comment("Display mode for the mana bar HUD.");
        BUILDER.comment("  Always     - Always visible when the player has mana.");
        BUILDER.comment("  Contextual - Fades in when mana is relevant, fades out otherwise.");
        BUILDER.comment("  Never      - Hidden entirely.");
        MANA_BAR_DISPLAY = BUILDER.defineEnum("display", Display.Contextual);
        BUILDER.comment("Anchor position for the mana bar.");
        BUILDER.comment("  Hunger      - Near the hunger bar (default, stacks with other right-side HUD).");
        BUILDER.comment("  XP          - Above the experience bar.");
        BUILDER.comment("  Center      - Centered above the hotbar.");
        BUILDER.comment("  TopLeft/TopRight/BottomLeft/BottomRight - Screen corners.");
        MANA_BAR_ANCHOR = BUILDER.defineEnum("anchor", ManaBarAnchor.Hunger);
        BUILDER.comment("Horizontal offset from the anchor position (positive = right).");
        MANA_BAR_X_OFFSET = BUILDER.define("xOffset", 0);
        BUILDER.comment("Vertical offset from the anchor position (positive = up).");
        MANA_BAR_Y_OFFSET = BUILDER.define("yOffset", 0);
        BUILDER.comment("Show mana as text (e.g. \"50/100\") next to the bar.");
        MANA_BAR_TEXT_VISIBLE = BUILDER.define("textVisible", false);
        BUILDER.pop();

        BUILDER.pop();

        // Runs after the final pop, so no section is left open when the spec is built.
        SPEC = BUILDER.build();
    }

    /**
     * Holds only static state, so it is never instantiated.
     */
    private ClientConfig() {}
}
