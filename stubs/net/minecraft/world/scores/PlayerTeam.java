// Stand-in for Minecraft's net.minecraft.world.scores.PlayerTeam: only what Fatepath calls.
package net.minecraft.world.scores;

import java.util.HashSet;
import java.util.Set;

public class PlayerTeam {
    private final String name;
    final Set<String> players = new HashSet<>();

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.name = name;
    }

    /**
     * This stub has no setter, unlike Minecraft, so friendly fire stays allowed.
     */
    private boolean allowFriendlyFire = true;

    public boolean isAllowFriendlyFire() {
        return allowFriendlyFire;
    }

    public String getName() {
        return name;
    }

    public Set<String> getPlayers() {
        return players;
    }
}
