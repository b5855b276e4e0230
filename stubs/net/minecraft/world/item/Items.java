// Stand-in for the host's net.minecraft.world.item.Items: only what Fatepath calls (the host is not available here).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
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
    public static final Item FLINT_AND_STEEL = register("flint_and_steel");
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

    private Items() {
    }

    private static Item register(String name) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item(new Item.Properties()));
    }

    public static void bootstrap() {
    }
}
