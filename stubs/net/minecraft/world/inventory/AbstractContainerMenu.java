// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: only what Fatepath calls.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    public final int containerId;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }
}
