// Stand-in for the host's net.neoforged.neoforge.common.NeoForge: only what Fatepath calls (the host is not available here).
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    /** The game bus: everything that is not a mod-bus event. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
