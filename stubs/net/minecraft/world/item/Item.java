// Stand-in for the host's net.minecraft.world.item.Item: only what Fatepath calls (the host is not available here).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final int maxDamage;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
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

        public Properties stacksTo(int size) {
            maxStackSize = size;
            return this;
        }

        public Properties durability(int damage) {
            maxDamage = damage;
            maxStackSize = 1;
            return this;
        }
    }
}
