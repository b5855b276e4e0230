// Stand-in for Minecraft's net.minecraft.world.item.crafting.CraftingInput: only what Fatepath calls.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class CraftingInput implements RecipeInput {
    private final int width, height;
    private final List<ItemStack> items;
    private final int ingredientCount;

    private CraftingInput(int width, int height, List<ItemStack> items) {
        this.width = width;
        this.height = height;
        this.items = items;
        this.ingredientCount = (int) items.stream().filter(s -> !s.isEmpty()).count();
    }

    /**
     * Keeps the full grid here, while the game trims empty border rows and columns first.
     */
    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        return new CraftingInput(width, height, List.copyOf(items));
    }

    @Override
    public ItemStack getItem(int index) { return items.get(index); }

    public ItemStack getItem(int x, int y) { return items.get(x + y * width); }

    @Override
    public int size() { return items.size(); }

    public int width() { return width; }

    public int height() { return height; }

    public List<ItemStack> items() { return items; }

    public int ingredientCount() { return ingredientCount; }
}
