// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: only what Fatepath calls.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/** The vanilla blocks Fatepath and its tests use; registered when BuiltInRegistries starts. */
public final class Blocks {
    private static final Map<String, Block> ALL = new LinkedHashMap<>();
    public static final Block AIR = add("air", new Block(Properties.of()));
    public static final Block STONE = add("stone", new Block(Properties.of().strength(1.5F, 6.0F)));
    /**
     * Blocks other than stone get no strength here, unlike the game's, where dirt for one has a
     * hardness of 0.5.
     */
    public static final Block DIRT = add("dirt", new Block(Properties.of()));
    public static final Block COBBLESTONE = add("cobblestone", new Block(Properties.of()));
    public static final Block NETHERRACK = add("netherrack", new Block(Properties.of()));
    public static final Block COBBLED_DEEPSLATE = add("cobbled_deepslate", new Block(Properties.of()));
    public static final Block BLACKSTONE = add("blackstone", new Block(Properties.of()));
    public static final Block IRON_ORE = add("iron_ore", new Block(Properties.of()));
    public static final Block TNT = add("tnt", new Block(Properties.of()));
    public static final Block FARMLAND = add("farmland", new FarmBlock(Properties.of().randomTicks()));
    public static final Block WHEAT = add("wheat", new CropBlock(Properties.of().randomTicks()));
    public static final Block COCOA = add("cocoa", new CocoaBlock(Properties.of().randomTicks()));
    public static final Block SWEET_BERRY_BUSH = add("sweet_berry_bush", new SweetBerryBushBlock(Properties.of().randomTicks()));
    public static final Block CHEST = add("chest", new ChestBlock(Properties.of()));
    public static final Block FIRE = add("fire", new FireBlock(Properties.of().noCollission().instabreak()));
    public static final Block OAK_LEAVES = add("oak_leaves", new LeavesBlock(Properties.of().noOcclusion()));

    private Blocks() {
    }

    private static Block add(String name, Block block) {
        ALL.put(name, block);
        return block;
    }

    public static void bootstrap() {
        ALL.forEach((name, block) -> {
            if (!BuiltInRegistries.BLOCK.containsKey(ResourceLocation.withDefaultNamespace(name))) {
                Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
            }
        });
    }
}
