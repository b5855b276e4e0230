/*
 * Registers an operator-only "destiny" branch under a root node supplied by the caller, with list,
 * set and clear subcommands. Set and clear both go through DestinyService.setDestinyLine: set
 * passes the parsed id and clear passes null. Set turns the service's result into a chat message
 * and returns 1 on success or 0 on failure. List reads the current level's game rules and prints a
 * header, then one entry per registered line that has a force rule name, marking lines whose rule
 * is on, then a footer.
 */
package cn.jaltatro.fatepath.command;

import cn.jaltatro.fatepath.destiny.DestinyLineDefinition;
import cn.jaltatro.fatepath.destiny.DestinyLineRegistry;
import cn.jaltatro.fatepath.destiny.DestinyService;
import cn.jaltatro.fatepath.gamerule.FatepathGameRules;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;

public final class DestinyCommands {

    /**
     * Suggests the id of every registered destiny line. The registry is read each time completion
     * runs. The typed id is never checked against these suggestions, so setDestiny must still
     * handle unknown ids.
     */
    private static final SuggestionProvider<CommandSourceStack> DESTINY_SUGGESTIONS = (ctx, builder) -> {
        for (DestinyLineDefinition line : DestinyLineRegistry.all()) {
            builder.suggest(line.id().toString());
        }
        return builder.buildFuture();
    };

    private DestinyCommands() {}

    public static void register(LiteralArgumentBuilder<CommandSourceStack> root) {
        // Permission level 2 is checked once on the destiny literal, so it gates list, set and
        // clear alike. Only set offers completions; clear takes just the player selector.
        root.then(Commands.literal("destiny")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("list")
                        .executes(ctx -> listDestinyLines(ctx.getSource())))
                .then(Commands.literal("set")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("line", ResourceLocationArgument.id())
                                        .suggests(DESTINY_SUGGESTIONS)
                                        .executes(ctx -> setDestiny(ctx.getSource(),
                                                EntityArgument.getPlayer(ctx, "player"),
                                                ResourceLocationArgument.getId(ctx, "line"))))))
                .then(Commands.literal("clear")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> clearDestiny(ctx.getSource(),
                                        EntityArgument.getPlayer(ctx, "player"))))));
    }

    /**
     * Returns 1 on SUCCESS and 0 on NOT_FOUND or ALREADY_ASSIGNED, so command blocks and execute
     * store see a failure as zero. The switch expression has no default branch, so every result
     * constant must have a case here.
     */
    private static int setDestiny(CommandSourceStack source, ServerPlayer target, ResourceLocation lineId) {
        return switch (DestinyService.setDestinyLine(target, lineId)) {
            case SUCCESS -> {
                // If the registry has no entry for the id, the message falls back to the raw id
                // text, so "fatepath:foo" would appear literally. The true flag also broadcasts
                // the message to other operators.
                source.sendSuccess(() -> Component.translatable("command.fatepath.destiny.set",
                        target.getName(),
                        DestinyLineRegistry.get(lineId)
                                .map(DestinyLineDefinition::displayName)
                                .orElse(Component.literal(lineId.toString()))), true);
                yield 1;
            }
            case NOT_FOUND -> {
                source.sendFailure(Component.translatable("command.fatepath.destiny.invalid"));
                yield 0;
            }
            case ALREADY_ASSIGNED -> {
                source.sendFailure(Component.translatable("command.fatepath.destiny.already_assigned"));
                yield 0;
            }
        };
    }

    private static int clearDestiny(CommandSourceStack source, ServerPlayer target) {
        // Null clears the assignment. The service's result is ignored, so clear reports success
        // and returns 1 whatever the player's previous state was.
        DestinyService.setDestinyLine(target, null);
        source.sendSuccess(() -> Component.translatable("command.fatepath.destiny.clear",
                target.getName()), true);
        return 1;
    }

    private static int listDestinyLines(CommandSourceStack source) {
        GameRules rules = source.getLevel().getGameRules();
        source.sendSuccess(() -> Component.translatable("command.fatepath.destiny.list.header"), false);

        for (DestinyLineDefinition line : DestinyLineRegistry.all()) {
            // Lines whose force rule name is empty have no game rule to show and are left out of
            // the listing.
            String ruleName = FatepathGameRules.forceRuleName(line.id());
            if (ruleName.isEmpty()) continue;
            // Whether the force rule is on in this level picks the entry's translation key. The
            // rule name, display name and id fill the entry's arguments in that order.
            boolean active = FatepathGameRules.isForced(rules, line.id());
            source.sendSuccess(() -> Component.translatable(
                    active
                            ? "command.fatepath.destiny.list.entry.active"
                            : "command.fatepath.destiny.list.entry",
                    ruleName,
                    line.displayName(),
                    line.id()
            ), false);
        }

        // The footer is sent even when no line was listed, and the command returns 1 in every
        // case.
        source.sendSuccess(() -> Component.translatable("command.fatepath.destiny.list.footer"), false);
        return 1;
    }
}
