// Stand-in for Minecraft's net.minecraft.world.inventory.AnvilMenu: only what Fatepath calls (the level cost of the repair shown).
package net.minecraft.world.inventory;

public class AnvilMenu extends AbstractContainerMenu {
    private int cost;

    public AnvilMenu(int containerId) {
        super(containerId);
    }

    public int getCost() {
        return cost;
    }

    public void setMaximumCost(int cost) {
        this.cost = cost;
    }
}
