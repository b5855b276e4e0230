// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityArgument: only what Fatepath calls (player selectors).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.Collection;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** A player name or one of the selectors @s, @p, @r, @a (@e is refused: players only). */
public class EntityArgument implements ArgumentType<EntitySelector> {
    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE_PLAYER = new SimpleCommandExceptionType(Component.literal("Only one player is allowed, but the provided selector allows more than one"));
    public static final SimpleCommandExceptionType ERROR_ONLY_PLAYERS_ALLOWED = new SimpleCommandExceptionType(Component.literal("Only players may be affected by this command, but the provided selector includes entities"));
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(Component.literal("No player was found"));
    public static final SimpleCommandExceptionType ERROR_INVALID_NAME = new SimpleCommandExceptionType(Component.literal("Invalid name"));
    public static final DynamicCommandExceptionType ERROR_UNKNOWN_SELECTOR = new DynamicCommandExceptionType(type -> Component.literal("Unknown selector type '" + type + "'"));

    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    public static EntityArgument player() {
        return new EntityArgument(true);
    }

    public static EntityArgument players() {
        return new EntityArgument(false);
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> players = context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
        if (players.isEmpty()) throw NO_PLAYERS_FOUND.create();
        return players.get(0);
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> players = context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
        if (players.isEmpty()) throw NO_PLAYERS_FOUND.create();
        return players;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Bracketed selector arguments such as @a[limit=1] are never read here, unlike Minecraft,
        // whose parser accepts them after the selector letter.
        if (!reader.canRead() || reader.peek() != '@') {
            String name = reader.readUnquotedString();
            if (name.isEmpty()) throw ERROR_INVALID_NAME.createWithContext(reader);
            return new EntitySelector(EntitySelector.Kind.NAME, name);
        }
        reader.skip();
        char type = reader.canRead() ? reader.read() : ' ';
        EntitySelector.Kind kind = switch (type) {
            case 's' -> EntitySelector.Kind.SELF;
            case 'p' -> EntitySelector.Kind.NEAREST;
            case 'r' -> EntitySelector.Kind.RANDOM;
            case 'a' -> EntitySelector.Kind.ALL;
            // @e is refused outright here, while Minecraft accepts it for player arguments once
            // the selector is narrowed to players, as in @e[type=player].
            case 'e' -> null;
            default -> {
                reader.setCursor(start);
                throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader, "@" + type);
            }
        };
        if (kind == null || single && kind == EntitySelector.Kind.ALL) {
            reader.setCursor(start);
            throw (kind == null ? ERROR_ONLY_PLAYERS_ALLOWED : ERROR_NOT_SINGLE_PLAYER).createWithContext(reader);
        }
        return new EntitySelector(kind, null);
    }
}
