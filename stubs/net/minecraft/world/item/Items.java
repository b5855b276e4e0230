// Stand-in for the host's net.minecraft.world.item.Items: only what Fatepath calls (the host is not available here).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    /**
     * Each register call makes a plain item stacking to 64 with no durability, food or block; the
     * game gives many of these their own classes, such as bows and shields that wear down or eggs
     * that stack to 16.
     */
    public static final Item AIR = register("air");
    public static final Item BARRIER = register("barrier");
    public static final Item BEDROCK = register("bedrock");
    public static final Item BEEF = register("beef");
    public static final Item BLAZE_POWDER = register("blaze_powder");
    public static final Item BOW = register("bow");
    public static final Item CHAIN_COMMAND_BLOCK = register("chain_command_block");
    public static final Item COMMAND_BLOCK = register("command_block");
    public static final Item COMMAND_BLOCK_MINECART = register("command_block_minecart");
    public static final Item COMPASS = register("compass");
    public static final Item CROSSBOW = register("crossbow");
    public static final Item DEBUG_STICK = register("debug_stick");
    public static final Item EGG = register("egg");
    public static final Item END_PORTAL_FRAME = register("end_portal_frame");
    /**
     * No durability is set, so this never wears out, unlike the game's 64-use flint and steel.
     */
    public static final Item FLINT_AND_STEEL = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("flint_and_steel"), new FlintAndSteelItem(new Item.Properties()));
    public static final Item JIGSAW = register("jigsaw");
    public static final Item KNOWLEDGE_BOOK = register("knowledge_book");
    public static final Item LIGHT = register("light");
    public static final Item REPEATING_COMMAND_BLOCK = register("repeating_command_block");
    public static final Item SHIELD = register("shield");
    public static final Item SPAWNER = register("spawner");
    public static final Item STRUCTURE_BLOCK = register("structure_block");
    public static final Item STRUCTURE_VOID = register("structure_void");
    public static final Item SWEET_BERRIES = register("sweet_berries");
    public static final Item TRIAL_SPAWNER = register("trial_spawner");
    public static final Item VAULT = register("vault");

    public static final Item WHEAT = register("wheat");
    public static final Item WHEAT_SEEDS = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("wheat_seeds"),
            new ItemNameBlockItem(net.minecraft.world.level.block.Blocks.WHEAT, new Item.Properties()));
    public static final Item STONE = registerBlock(net.minecraft.world.level.block.Blocks.STONE);
    public static final Item COBBLESTONE = registerBlock(net.minecraft.world.level.block.Blocks.COBBLESTONE);
    public static final Item NETHERRACK = registerBlock(net.minecraft.world.level.block.Blocks.NETHERRACK);
    public static final Item COBBLED_DEEPSLATE = registerBlock(net.minecraft.world.level.block.Blocks.COBBLED_DEEPSLATE);
    public static final Item BLACKSTONE = registerBlock(net.minecraft.world.level.block.Blocks.BLACKSTONE);
    public static final Item IRON_ORE = registerBlock(net.minecraft.world.level.block.Blocks.IRON_ORE);
    public static final Item CHEST = registerBlock(net.minecraft.world.level.block.Blocks.CHEST);
    public static final Item RAW_IRON = register("raw_iron");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item COOKED_BEEF = register("cooked_beef");
    public static final Item EMERALD = register("emerald");
    public static final Item STICK = register("stick");
    public static final Item FISHING_ROD = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace("fishing_rod"),
            new FishingRodItem(new Item.Properties().durability(64)));
    /**
     * Saturation is stored unscaled; the game stores nutrition × modifier × 2, so bread holds 6
     * there but 0.6 here.
     */
    public static final Item BREAD = food("bread", 5, 0.6F);
    public static final Item ROTTEN_FLESH = food("rotten_flesh", 4, 0.1F,
            new net.minecraft.world.food.FoodProperties.PossibleEffect(() -> new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.HUNGER, 600, 0), 0.8F));
    public static final Item SPIDER_EYE = food("spider_eye", 2, 0.8F,
            new net.minecraft.world.food.FoodProperties.PossibleEffect(() -> new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.POISON, 100, 0), 1.0F));

    private static Item registerBlock(net.minecraft.world.level.block.Block block) {
        return Registry.register(BuiltInRegistries.ITEM, net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(block),
                new BlockItem(block, new Item.Properties()));
    }

    private Items() {
    }

    private static Item food(String name, int nutrition, float saturation, net.minecraft.world.food.FoodProperties.PossibleEffect... effects) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item(new Item.Properties()
                .food(new net.minecraft.world.food.FoodProperties(nutrition, saturation, false, java.util.List.of(effects)))));
    }

    private static Item register(String name) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item(new Item.Properties()));
    }

    public static void bootstrap() {
    }
}
