// Stand-in for NeoForge's net.neoforged.neoforge.capabilities.Capabilities: only what Fatepath calls.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

public final class Capabilities {
    private Capabilities() {
    }

    public static final class ItemHandler {
        /** Block entities that are containers expose their slots, as vanilla's do. */
        public static final BlockCapability<IItemHandler, Direction> BLOCK = BlockCapability.create(
                ResourceLocation.fromNamespaceAndPath("neoforge", "item_handler"),
                (level, pos, state, be, side) -> be instanceof Container c ? new InvWrapper(c) : null);

        private ItemHandler() {
        }
    }
}
