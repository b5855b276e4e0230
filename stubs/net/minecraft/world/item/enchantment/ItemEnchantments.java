// Stand-in for Minecraft's net.minecraft.world.item.enchantment.ItemEnchantments: only what Fatepath calls.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    private final Map<Holder<Enchantment>, Integer> levels;

    public ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        // No level check; the game throws on levels outside 0 to 255.
        this.levels = new LinkedHashMap<>(levels);
    }

    public Set<Holder<Enchantment>> keySet() {
        return levels.keySet();
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getOrDefault(enchantment, 0);
    }
}
