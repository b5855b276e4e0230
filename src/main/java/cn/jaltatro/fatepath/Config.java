/*
 * Defines the common gameplay config spec and turns it into an immutable FatepathConfig snapshot
 * that other code reads through get(). Static fields initialize in textual order, so the push/pop
 * chain on the shared BUILDER runs top to bottom: first the top-level keys, then the txpRewards,
 * insight, mana and worldgen sections, then build() into SPEC. Until a load event for SPEC
 * arrives, get() returns FatepathConfig.defaults(). onLoad then reads every value and swaps in one
 * new snapshot, so a reader sees either all old values or all new ones.
 */
package cn.jaltatro.fatepath;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

@EventBusSubscriber(modid = Fatepath.MODID)
public final class Config {

    /**
     * Every value field below must appear after this line and before SPEC, because static
     * initializers run in textual order.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * The inclusive range is 0 to 10. A value of 0 grants no talents.
     */
    private static final ModConfigSpec.IntValue TALENT_COUNT = BUILDER
            .comment("Number of talents randomly granted on first join")
            .defineInRange("talentCount", 2, 0, 10);

    private static final ModConfigSpec.DoubleValue TXP_MULTIPLIER = BUILDER
            .comment("Global multiplier for TXP gains")
            .defineInRange("txpMultiplier", 1.0, 0.1, 100.0);

    private static final ModConfigSpec.BooleanValue SHOW_TXP_GAIN_MESSAGE = BUILDER
            .comment("Force action bar messages when gaining Skill XP in production. Always shown in dev.")
            .define("showTxpGainMessage", false);

    /**
     * push returns the builder itself, so this name aliases BUILDER. Every entry defined through
     * it lands under "txpRewards" until the pop at the insight section.
     */
    private static final ModConfigSpec.Builder TXP_REWARDS_BUILDER = BUILDER.push("txpRewards");

    private static final ModConfigSpec.IntValue TXP_FARMING_CROP_HARVEST = TXP_REWARDS_BUILDER
            .comment("Skill XP for harvesting mature crops or cocoa")
            .defineInRange("farmingCropHarvest", 8, 0, 1000);

    private static final ModConfigSpec.IntValue TXP_FARMING_BERRY_PICK = TXP_REWARDS_BUILDER
            .comment("Skill XP for picking sweet berries by hand")
            .defineInRange("farmingBerryPick", 5, 0, 1000);

    private static final ModConfigSpec.IntValue TXP_FARMING_TILL = TXP_REWARDS_BUILDER
            .comment("Skill XP for tilling soil into farmland")
            .defineInRange("farmingTill", 1, 0, 1000);

    /**
     * Per the description, a block with hardness 1.5 and the default 2.0 gives 3.0 XP, and a
     * hardness-0 block falls to the minimum of 1.
     */
    private static final ModConfigSpec.DoubleValue TXP_MINING_HARDNESS_MULTIPLIER = TXP_REWARDS_BUILDER
            .comment("Mining Skill XP = block destroy hardness * this multiplier (minimum 1)")
            .defineInRange("miningHardnessMultiplier", 2.0, 0.0, 100.0);

    /**
     * With the default 0.5, a victim with 20 max health gives 10 XP.
     */
    private static final ModConfigSpec.DoubleValue TXP_COMBAT_MAX_HEALTH_FRACTION = TXP_REWARDS_BUILDER
            .comment("Combat Skill XP = victim max health * this fraction (minimum 1)")
            .defineInRange("combatMaxHealthFraction", 0.5, 0.0, 10.0);

    private static final ModConfigSpec.IntValue TXP_FISHING_CATCH = TXP_REWARDS_BUILDER
            .comment("Skill XP per successful fishing catch")
            .defineInRange("fishingCatch", 10, 0, 1000);

    private static final ModConfigSpec.IntValue TXP_EXPLORATION_BIOME_DISCOVER = TXP_REWARDS_BUILDER
            .comment("Skill XP for discovering a biome for the first time")
            .defineInRange("explorationBiomeDiscover", 8, 0, 1000);

    private static final ModConfigSpec.IntValue TXP_EXPLORATION_RARE_BIOME_DISCOVER = TXP_REWARDS_BUILDER
            .comment("Skill XP for discovering a rare biome for the first time")
            .defineInRange("explorationRareBiomeDiscover", 15, 0, 1000);

    private static final ModConfigSpec.IntValue TXP_EXPLORATION_DIMENSION_FIRST = TXP_REWARDS_BUILDER
            .comment("Skill XP for entering the Nether or the End for the first time")
            .defineInRange("explorationDimensionFirst", 25, 0, 1000);

    private static final ModConfigSpec.IntValue TXP_EXPLORATION_BIOME_SLEEP = TXP_REWARDS_BUILDER
            .comment("Skill XP for sleeping in a biome for the first time (0 to disable)")
            .defineInRange("explorationBiomeSleep", 5, 0, 1000);

    private static final ModConfigSpec.IntValue TXP_CRAFTING_ANVIL_BASE = TXP_REWARDS_BUILDER
            .comment("Minimum crafting Skill XP per anvil operation")
            .defineInRange("craftingAnvilBase", 3, 0, 1000);

    /**
     * With the defaults, an anvil cost of 10 levels gives max(3, 5) = 5, while a cost of 4 gives
     * max(3, 2) = 3.
     */
    private static final ModConfigSpec.DoubleValue TXP_CRAFTING_ANVIL_COST_FRACTION = TXP_REWARDS_BUILDER
            .comment("Crafting Skill XP from anvil = max(base, anvil level cost * this fraction)")
            .defineInRange("craftingAnvilCostFraction", 0.5, 0.0, 100.0);

    /**
     * Sits between field declarations but has no effect on the static initialization order.
     */
    private Config() {}

    /**
     * pop() closes txpRewards and push opens insight in one chain. Without the pop, insight would
     * nest inside txpRewards.
     */
    private static final ModConfigSpec.Builder INSIGHT_BUILDER = BUILDER.pop().push("insight");

    private static final ModConfigSpec.IntValue INSIGHT_RANGE = INSIGHT_BUILDER
            .comment("Block range for the Insight talent to inspect other players' talents")
            .defineInRange("inspectRange", 16, 1, 256);

    /**
     * Closes insight before opening mana, so "max" resolves to mana.max.
     */
    private static final ModConfigSpec.Builder MANA_BUILDER = BUILDER.pop().push("mana");

    private static final ModConfigSpec.IntValue MANA_MAX = MANA_BUILDER
            .comment("Maximum mana capacity")
            .defineInRange("max", 100, 1, 10000);

    private static final ModConfigSpec.DoubleValue MANA_REGEN_PER_SECOND = MANA_BUILDER
            .comment("Mana regenerated per second")
            .defineInRange("regenPerSecond", 2.0, 0.0, 1000.0);

    /**
     * Closes mana before opening worldgen.
     */
    private static final ModConfigSpec.Builder WORLDGEN_BUILDER = BUILDER.pop().push("worldgen");

    private static final ModConfigSpec.DoubleValue COBBLE_CHURCH_CHANCE = WORLDGEN_BUILDER
            .comment("Chance that a village gets a nearby cobble church (0.0 = never, 1.0 = always)")
            .defineInRange("cobbleChurchChance", 0.4, 0.0, 1.0);

    /**
     * The final pop closes worldgen before build(). SPEC is package-private so that Fatepath can
     * register it as the COMMON config.
     */
    static final ModConfigSpec SPEC = BUILDER.pop().build();

    /**
     * volatile so a snapshot written by the loading thread becomes visible to readers on other
     * threads without locking. Starting from defaults means get() never returns null, even before
     * any load.
     */
    private static volatile FatepathConfig instance = FatepathConfig.defaults();

    public static FatepathConfig get() {
        return instance;
    }

    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        // ModConfigEvent also fires for this mod's client spec. The identity check skips every
        // spec except this one, so the snapshot is rebuilt only from these values.
        if (event.getConfig().getSpec() != SPEC) {
            return;
        }
        // Arguments are positional and must follow the record's component order. Swapping two
        // ints, or two doubles, still compiles but silently puts values in the wrong fields.
        instance = new FatepathConfig(
                TALENT_COUNT.get(),
                TXP_MULTIPLIER.get(),
                SHOW_TXP_GAIN_MESSAGE.get(),
                TXP_FARMING_CROP_HARVEST.get(),
                TXP_FARMING_BERRY_PICK.get(),
                TXP_FARMING_TILL.get(),
                TXP_MINING_HARDNESS_MULTIPLIER.get(),
                TXP_COMBAT_MAX_HEALTH_FRACTION.get(),
                TXP_FISHING_CATCH.get(),
                TXP_EXPLORATION_BIOME_DISCOVER.get(),
                TXP_EXPLORATION_RARE_BIOME_DISCOVER.get(),
                TXP_EXPLORATION_DIMENSION_FIRST.get(),
                TXP_EXPLORATION_BIOME_SLEEP.get(),
                TXP_CRAFTING_ANVIL_BASE.get(),
                TXP_CRAFTING_ANVIL_COST_FRACTION.get(),
                INSIGHT_RANGE.get(),
                MANA_MAX.get(),
                MANA_REGEN_PER_SECOND.get(),
                COBBLE_CHURCH_CHANCE.get());
    }
}
