// Stand-in for the host's net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent: only what Fatepath calls (the host is not available here).
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLCommonSetupEvent extends Event implements IModBusEvent {
}
