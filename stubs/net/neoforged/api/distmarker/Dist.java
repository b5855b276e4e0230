// Stand-in for the host's net.neoforged.api.distmarker.Dist: only what Fatepath calls (the host is not available here).
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
