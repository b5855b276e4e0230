// Stand-in for the host's net.neoforged.neoforge.event.AddReloadListenerEvent: only what Fatepath calls (the host is not available here).
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

/** Posted on the game bus when the data pack (re)loads; the listeners added run in order. */
public class AddReloadListenerEvent extends Event {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void addListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    public List<PreparableReloadListener> getListeners() {
        return listeners;
    }
}
