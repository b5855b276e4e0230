// Stand-in for NeoForge's net.neoforged.neoforge.common.ItemAbility: only what Fatepath calls.
package net.neoforged.neoforge.common;

public record ItemAbility(String name) {
    public static ItemAbility get(String name) {
        return new ItemAbility(name);
    }
}
