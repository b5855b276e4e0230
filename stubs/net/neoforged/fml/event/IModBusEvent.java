// Stand-in for the host's net.neoforged.fml.event.IModBusEvent: only what Fatepath calls (the host is not available here).
package net.neoforged.fml.event;

/** Marks an event that is posted on a mod's own bus. */
public interface IModBusEvent {
}
