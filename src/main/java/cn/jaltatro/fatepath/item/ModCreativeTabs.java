/*
 * Registers the mod's one creative tab, "main", under the "fatepath" namespace. It sits after the
 * vanilla spawn-egg tab and shows the magic steel ingot as its icon. The builder lambda runs only
 * when the register fires, and the display lambda runs each time the tab's contents are built, so
 * every item holder it reads must be registered by then. The order of the accept calls is the
 * order items appear in the tab.
 */
package cn.jaltatro.fatepath.item;

import cn.jaltatro.fatepath.block.ModBlocks;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * 创造模式物品栏。
 */
public final class ModCreativeTabs {

    /**
     * Entries here exist only after this register is attached to the mod event bus. FATEPATH stays
     * unresolved until then.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "fatepath");

    /**
     * The icon is passed as a method reference, so the ingot stack is created lazily, after items
     * are registered.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> FATEPATH = CREATIVE_TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.fatepath"))
                    .withTabsBefore(CreativeModeTabs.SPAWN_EGGS)
                    .icon(ModBlocks.MAGIC_STEEL_INGOT::toStack)
                    .displayItems((parameters, output) -> {
                        // The first group holds the crystal, staff, fruit, pedestal gems and dwarf
                        // spawn egg.
                        output.accept(ModBlocks.MAGIC_CRYSTAL_CLUSTER_ITEM.get());
                        output.accept(ModBlocks.MAGIC_CRYSTAL.get());
                        output.accept(ModBlocks.EMERALD_STAFF.get());
                        output.accept(ModBlocks.MAGIC_FRUIT.get());
                        output.accept(ModItems.HARVEST_GEM.get());
                        output.accept(ModItems.RAIN_GEM.get());
                        output.accept(ModItems.DWARF_SPAWN_EGG.get());

                        // The second group holds the pedestal and the magic steel line: ores,
                        // ingot, block, then the sword and pickaxe. Blocks appear through their
                        // block-item holders.
                        output.accept(ModBlocks.QUARTZ_PEDESTAL_ITEM.get());
                        output.accept(ModBlocks.MAGIC_STEEL_ORE_ITEM.get());
                        output.accept(ModBlocks.DEEPSLATE_MAGIC_STEEL_ORE_ITEM.get());
                        output.accept(ModBlocks.MAGIC_STEEL_INGOT.get());
                        output.accept(ModBlocks.MAGIC_STEEL_BLOCK_ITEM.get());
                        output.accept(ModItems.MAGIC_STEEL_SWORD.get());
                        output.accept(ModItems.MAGIC_STEEL_PICKAXE.get());
                    })
                    .build());

    private ModCreativeTabs() {
    }
}
