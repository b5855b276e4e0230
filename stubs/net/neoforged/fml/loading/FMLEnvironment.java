// Stand-in for the host's net.neoforged.fml.loading.FMLEnvironment: only what Fatepath calls (the host is not available here).
package net.neoforged.fml.loading;

public class FMLEnvironment {
    /** False when run from the project's sources (as the launcher does), true in a player's installed game. */
    public static boolean production = false;
}
