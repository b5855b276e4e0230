/*
 * Adds the admin-only roll and clear subcommands to the talent literal. Each takes one player,
 * passes it straight to TalentService, then reports success to the sender, other admins and the
 * log.
 */
package cn.jaltatro.fatepath.command;

import cn.jaltatro.fatepath.talent.TalentService;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class TalentRollCommands {
    private TalentRollCommands() {
    }

    public static void register(LiteralArgumentBuilder<CommandSourceStack> talent) {
        // Both subcommands require permission level 2. EntityArgument.player() resolves to exactly
        // one player, so a selector matching several players is rejected.
        talent.then(Commands.literal("roll")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(context -> rollTalents(context.getSource(), EntityArgument.getPlayer(context, "player")))));
        talent.then(Commands.literal("clear")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(context -> clearTalents(context.getSource(), EntityArgument.getPlayer(context, "player")))));
    }

    /**
     * The outcome of the service call is not inspected, here or in clearTalents. Success feedback
     * and a result of 1 follow whenever the call returns without throwing.
     */
    private static int rollTalents(CommandSourceStack source, ServerPlayer target) {
        TalentService.rerollTalents(target);
        source.sendSuccess(() -> Component.translatable("command.fatepath.talent.roll", target.getName()), true);
        return 1;
    }

    private static int clearTalents(CommandSourceStack source, ServerPlayer target) {
        TalentService.clearTalents(target);
        source.sendSuccess(() -> Component.translatable("command.fatepath.talent.clear_all", target.getName()), true);
        return 1;
    }
}
