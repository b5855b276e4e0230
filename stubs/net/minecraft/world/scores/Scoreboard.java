// Stand-in for Minecraft's net.minecraft.world.scores.Scoreboard: only what Fatepath calls (teams by member name).
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class Scoreboard {
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    @Nullable
    public PlayerTeam getPlayersTeam(String playerName) {
        return teamsByPlayer.get(playerName);
    }
}
