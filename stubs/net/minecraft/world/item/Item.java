// Stand-in for the host's net.minecraft.world.item.Item: only what Fatepath calls (the host is not available here).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final int maxDamage;
    private final net.minecraft.world.food.FoodProperties food;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.food = properties.food;
    }

    /**
     * Only damage and food are set; the game's defaults also hold stack size, rarity, lore and
     * enchantments.
     */
    java.util.Map<net.minecraft.core.component.DataComponentType<?>, Object> defaultComponents() {
        java.util.Map<net.minecraft.core.component.DataComponentType<?>, Object> map = new java.util.LinkedHashMap<>();
        if (maxDamage > 0) {
            map.put(net.minecraft.core.component.DataComponents.MAX_DAMAGE, maxDamage);
            map.put(net.minecraft.core.component.DataComponents.DAMAGE, 0);
        }
        if (food != null) {
            map.put(net.minecraft.core.component.DataComponents.FOOD, food);
        }
        return map;
    }

    public net.minecraft.world.InteractionResultHolder<ItemStack> use(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    public void inventoryTick(ItemStack stack, net.minecraft.world.level.Level level, net.minecraft.world.entity.Entity entity, int slotId, boolean isSelected) {
    }

    public boolean canPerformAction(ItemStack stack, net.neoforged.neoforge.common.ItemAbility ability) {
        return false;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public String getDescriptionId() {
        var id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : id.toLanguageKey("item");
    }

    @Override
    public String toString() {
        var id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;

        net.minecraft.world.food.FoodProperties food;

        public Properties food(net.minecraft.world.food.FoodProperties food) {
            this.food = food;
            return this;
        }

        public Properties stacksTo(int size) {
            maxStackSize = size;
            return this;
        }

        /**
         * Kept but never read; the game turns these into the item's attribute-modifier component.
         */
        net.minecraft.world.item.component.ItemAttributeModifiers attributes;

        public Properties attributes(net.minecraft.world.item.component.ItemAttributeModifiers attributes) {
            this.attributes = attributes;
            return this;
        }

        public Properties durability(int damage) {
            maxDamage = damage;
            maxStackSize = 1;
            return this;
        }
    }
}
