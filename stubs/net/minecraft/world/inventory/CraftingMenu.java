// Stand-in for Minecraft's net.minecraft.world.inventory.CraftingMenu: only what Fatepath's mixin names (the target of CraftingPlayerContextMixin).
package net.minecraft.world.inventory;

public class CraftingMenu extends AbstractContainerMenu {
    public CraftingMenu(int containerId) {
        super(containerId);
    }
}
