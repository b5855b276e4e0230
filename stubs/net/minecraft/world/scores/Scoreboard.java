// Stand-in for Minecraft's net.minecraft.world.scores.Scoreboard: only what Fatepath calls (teams by member name).
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam addPlayerTeam(String name) {
        return teams.computeIfAbsent(name, n -> new PlayerTeam(this, n));
    }

    @Nullable
    public PlayerTeam getPlayerTeam(String name) {
        return teams.get(name);
    }

    @Nullable
    public PlayerTeam getPlayersTeam(String playerName) {
        return teamsByPlayer.get(playerName);
    }

    public boolean addPlayerToTeam(String playerName, PlayerTeam team) {
        PlayerTeam old = teamsByPlayer.put(playerName, team);
        if (old != null) old.players.remove(playerName);
        return team.players.add(playerName);
    }
}
