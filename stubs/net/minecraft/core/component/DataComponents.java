// Stand-in for Minecraft's net.minecraft.core.component.DataComponents: only what Fatepath calls.
package net.minecraft.core.component;

import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    public static final DataComponentType<Integer> MAX_DAMAGE = new DataComponentType<>("max_damage");
    public static final DataComponentType<Integer> DAMAGE = new DataComponentType<>("damage");
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = new DataComponentType<>("enchantments");

    public static final DataComponentType<net.minecraft.world.food.FoodProperties> FOOD = new DataComponentType<>("food");

    private DataComponents() {
    }
}
