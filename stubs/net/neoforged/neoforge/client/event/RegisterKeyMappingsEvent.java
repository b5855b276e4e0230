// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent: only what Fatepath calls.
package net.neoforged.neoforge.client.event;

import java.util.List;
import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final List<KeyMapping> keyMappings;

    public RegisterKeyMappingsEvent(List<KeyMapping> keyMappings) {
        this.keyMappings = keyMappings;
    }

    public void register(KeyMapping key) {
        // A mapping already in the list is skipped here, while NeoForge appends every registered
        // mapping without a duplicate check.
        if (!keyMappings.contains(key)) {
            keyMappings.add(key);
        }
    }
}
