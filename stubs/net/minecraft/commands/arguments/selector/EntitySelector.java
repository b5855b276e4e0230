// Stand-in for Minecraft's net.minecraft.commands.arguments.selector.EntitySelector: only what Fatepath calls (players).
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** A parsed player selector, resolved against the running source when the command executes. */
public record EntitySelector(Kind kind, String playerName) {
    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> all = new ArrayList<>(source.getServer().getPlayerList().getPlayers());
        return switch (kind) {
            // Only a name match is tried here, while Minecraft's selector also finds a player
            // given by UUID.
            case NAME -> all.stream().filter(p -> p.getGameProfile().getName().equalsIgnoreCase(playerName)).limit(1).toList();
            case SELF -> source.getEntity() instanceof ServerPlayer player ? List.of(player) : List.of();
            case ALL -> all;
            case RANDOM -> all.isEmpty() ? all : List.of(all.get(java.util.concurrent.ThreadLocalRandom.current().nextInt(all.size())));
            case NEAREST -> all.stream().filter(p -> p.level() == source.getLevel())
                    .min(Comparator.comparingDouble(p -> p.position().distanceToSqr(source.getPosition()))).stream().toList();
        };
    }

    public enum Kind {
        NAME, SELF, NEAREST, RANDOM, ALL
    }
}
