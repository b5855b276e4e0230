/*
 * Holds the deferred item register for the "fatepath" namespace: the dwarf spawn egg, the magic
 * steel sword and pickaxe, and the two pedestal gems. Each supplier builds its item only when the
 * register fires, so ModEntities.DWARF and ModTiers.MAGIC_STEEL are read at that point, not when
 * this class loads.
 */
package cn.jaltatro.fatepath.item;

import cn.jaltatro.fatepath.entity.ModEntities;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.SwordItem;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * 模组物品注册表。
 */
public final class ModItems {

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("fatepath");

    /**
     * The two hex values are the egg's base and spot colors. DeferredSpawnEggItem takes the entity
     * holder, so the entity type can be resolved later.
     */
    public static final DeferredItem<DeferredSpawnEggItem> DWARF_SPAWN_EGG = ITEMS.register("dwarf_spawn_egg",
            () -> new DeferredSpawnEggItem(ModEntities.DWARF, 0x6B4A2E, 0xB8956A, new Item.Properties()));

    /**
     * The final attack damage adds the base 1, this 5 and the tier's 4.0 bonus, for 10. The −2.4
     * speed on the base 4.0 gives 1.6 attacks per second.
     */
    public static final DeferredItem<MagicSteelSwordItem> MAGIC_STEEL_SWORD = ITEMS.register("magic_steel_sword",
            () -> new MagicSteelSwordItem(ModTiers.MAGIC_STEEL,
                    new Item.Properties().attributes(SwordItem.createAttributes(ModTiers.MAGIC_STEEL, 5, -2.4f))));

    /**
     * The same sum gives 1 + 1.0 + 4.0 = 6 damage. The −2.8 speed gives 1.2 attacks per second.
     */
    public static final DeferredItem<MagicSteelPickaxeItem> MAGIC_STEEL_PICKAXE = ITEMS.register("magic_steel_pickaxe",
            () -> new MagicSteelPickaxeItem(ModTiers.MAGIC_STEEL,
                    new Item.Properties().attributes(PickaxeItem.createAttributes(ModTiers.MAGIC_STEEL, 1.0f, -2.8f))));

    public static final DeferredItem<HarvestGemItem> HARVEST_GEM = ITEMS.register("harvest_gem",
            () -> new HarvestGemItem(new Item.Properties()));

    public static final DeferredItem<RainGemItem> RAIN_GEM = ITEMS.register("rain_gem",
            () -> new RainGemItem(new Item.Properties()));

    private ModItems() {
    }
}
