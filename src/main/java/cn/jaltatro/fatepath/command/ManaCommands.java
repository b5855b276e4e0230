/*
 * Registers an operator-only "mana" branch with give, set and query subcommands. Each can act on
 * the sender or on an optional player argument. Both ways in call one shared handler per action.
 * The bare form resolves the sender with getPlayerOrException, which fails the command for a
 * console or command block; the player form uses the selector. Give and set read the amount, pass
 * it to ManaService and broadcast a confirmation, while query only reads mana and replies to the
 * sender.
 */
package cn.jaltatro.fatepath.command;

import cn.jaltatro.fatepath.mana.ManaService;

import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class ManaCommands {

    private ManaCommands() {}

    public static void register(LiteralArgumentBuilder<CommandSourceStack> root) {
        root.then(Commands.literal("mana")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("give")
                        .then(Commands.argument("amount", FloatArgumentType.floatArg(0))
                                .executes(ctx -> give(ctx, ctx.getSource().getPlayerOrException()))
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(ctx -> give(ctx, EntityArgument.getPlayer(ctx, "player"))))))
                .then(Commands.literal("set")
                        .then(Commands.argument("amount", FloatArgumentType.floatArg(0))
                                .executes(ctx -> set(ctx, ctx.getSource().getPlayerOrException()))
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(ctx -> set(ctx, EntityArgument.getPlayer(ctx, "player"))))))
                .then(Commands.literal("query")
                        .executes(ctx -> query(ctx, ctx.getSource().getPlayerOrException()))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(ctx -> query(ctx, EntityArgument.getPlayer(ctx, "player"))))));
    }

    /**
     * The confirmation echoes the requested amount, not a value read back from ManaService. The
     * handler returns 1 whenever add returns normally.
     */
    private static int give(CommandContext<CommandSourceStack> ctx, ServerPlayer target)
            throws CommandSyntaxException {
        float amount = FloatArgumentType.getFloat(ctx, "amount");
        ManaService.add(target, amount);
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "command.fatepath.mana.give", amount, target.getGameProfile().getName()), true);
        return 1;
    }

    private static int set(CommandContext<CommandSourceStack> ctx, ServerPlayer target)
            throws CommandSyntaxException {
        // Set uses the same amount argument name as give, so the two share the same parsing rule
        // of zero or more.
        float amount = FloatArgumentType.getFloat(ctx, "amount");
        ManaService.setCurrent(target, amount);
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "command.fatepath.mana.set", amount, target.getGameProfile().getName()), true);
        return 1;
    }

    /**
     * Current mana is cast to int, which truncates, so 12.9 shows as 12; the maximum is passed
     * unconverted. The false flag keeps this reply to the sender only.
     */
    private static int query(CommandContext<CommandSourceStack> ctx, ServerPlayer target)
            throws CommandSyntaxException {
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "command.fatepath.mana.query",
                target.getGameProfile().getName(),
                (int) ManaService.getCurrent(target),
                ManaService.maxMana(target)), false);
        return 1;
    }
}
