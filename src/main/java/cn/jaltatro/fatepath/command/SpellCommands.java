/*
 * Registers "spell cast <spellId>" for players and maps the result of SpellService.tryCast to a
 * command result. Success returns 1, and each failure sends its own translated message and returns
 * 0.
 */
package cn.jaltatro.fatepath.command;

import cn.jaltatro.fatepath.spell.SpellRegistry;
import cn.jaltatro.fatepath.spell.SpellService;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * The "spell cast &lt;id&gt;" subcommand. A cast still in progress
 * (CASTING) is treated like a success rather than a failure.
 */
public class SpellCommands {

    /**
     * Only spells from SpellRegistry.visible() are suggested. Any id can still be typed and is
     * checked by tryCast, which reports NOT_FOUND for unknown ids.
     */
    private static final SuggestionProvider<CommandSourceStack> SPELL_SUGGESTIONS = (ctx, builder) -> {
        SpellRegistry.visible().forEach(s -> builder.suggest(s.id().toString()));
        return builder.buildFuture();
    };

    public static void register(LiteralArgumentBuilder<CommandSourceStack> root) {
        // No permission requirement is set, so any player can use the command.
        root.then(Commands.literal("spell")
                .then(Commands.literal("cast")
                        .then(Commands.argument("spellId", ResourceLocationArgument.id())
                                .suggests(SPELL_SUGGESTIONS)
                                .executes(SpellCommands::castSpell))));
    }

    private static int castSpell(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Throws when the source is not a player, such as the console, so the command fails before
        // any spell lookup.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        ResourceLocation id = ResourceLocationArgument.getId(ctx, "spellId");

        // The switch has no default branch, so every result constant needs a case here, and each
        // failure maps to its own translation key.
        return switch (SpellService.tryCast(player, id)) {
            case SUCCESS, CASTING -> 1;
            case NOT_FOUND -> fail(ctx, "command.fatepath.spell.failed.not_found");
            case NOT_ENOUGH_MANA -> fail(ctx, "command.fatepath.spell.failed.not_enough_mana");
            case SKILL_REQUIRED -> fail(ctx, "command.fatepath.spell.failed.skill_required");
            case INVALID_TARGET -> fail(ctx, "command.fatepath.spell.failed.invalid_target");
            case ON_COOLDOWN -> fail(ctx, "command.fatepath.spell.failed.on_cooldown");
            case SUMMON_LIMIT -> fail(ctx, "command.fatepath.spell.failed.summon_limit");
        };
    }

    /**
     * Sends the message and returns 0, so each switch arm can yield the call's value directly.
     */
    private static int fail(CommandContext<CommandSourceStack> ctx, String key) {
        ctx.getSource().sendFailure(Component.translatable(key));
        return 0;
    }
}
