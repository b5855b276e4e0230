/*
 * Admin commands under the txp literal for reading and changing a player's per-category experience
 * values. give adds an amount, set replaces it, and query prints every category. For give and set,
 * the category word is resolved through parseCategory before the handler runs. The handlers then
 * call TxpService or read PlayerFateData directly. Category names reach chat through translation
 * keys built from each category's serialized name.
 */
package cn.jaltatro.fatepath.command;

import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.skill.TxpCategory;
import cn.jaltatro.fatepath.txp.TxpService;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class TxpCommands {
    /**
     * Offers each TxpCategory's serialized name. The argument itself is a free word, so typed text
     * outside these suggestions still reaches parseCategory.
     */
    private static final SuggestionProvider<CommandSourceStack> TXP_CATEGORY_SUGGESTIONS = (context, builder) -> {
        for (TxpCategory category : TxpCategory.values()) {
            builder.suggest(category.getSerializedName());
        }
        return builder.buildFuture();
    };

    /**
     * Turns an unrecognized category word into a command error whose translated message includes
     * the word as typed.
     */
    private static final DynamicCommandExceptionType UNKNOWN_CATEGORY = new DynamicCommandExceptionType(
            name -> Component.translatable("command.fatepath.skill_xp.unknown_category", name));

    private TxpCommands() {
    }

    public static void register(LiteralArgumentBuilder<CommandSourceStack> root) {
        // The permission check is on the txp literal itself, so it covers query as well as give
        // and set. give needs an amount of at least 1, while set accepts 0.
        root.then(Commands.literal("txp")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("give")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("category", StringArgumentType.word())
                                        .suggests(TXP_CATEGORY_SUGGESTIONS)
                                        .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                                .executes(context -> giveTxp(
                                                context.getSource(),
                                                EntityArgument.getPlayer(context, "player"),
                                                parseCategory(context, "category"),
                                                IntegerArgumentType.getInteger(context, "amount")))))))
                .then(Commands.literal("set")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("category", StringArgumentType.word())
                                        .suggests(TXP_CATEGORY_SUGGESTIONS)
                                        .then(Commands.argument("amount", IntegerArgumentType.integer(0))
                                                .executes(context -> setTxp(
                                                context.getSource(),
                                                EntityArgument.getPlayer(context, "player"),
                                                parseCategory(context, "category"),
                                                IntegerArgumentType.getInteger(context, "amount")))))))
                .then(Commands.literal("query")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(context -> queryTxp(
                                        context.getSource(),
                                        EntityArgument.getPlayer(context, "player"))))));
    }

    /**
     * The word argument only guarantees a single token, so the enum lookup happens here. An
     * IllegalArgumentException from TxpCategory.fromName is rethrown as a CommandSyntaxException,
     * which the command system reports to the sender as an ordinary command error.
     */
    private static TxpCategory parseCategory(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String category = StringArgumentType.getString(context, name);
        try {
            return TxpCategory.fromName(category);
        } catch (IllegalArgumentException e) {
            throw UNKNOWN_CATEGORY.create(category);
        }
    }

    /**
     * The feedback echoes the requested amount, not the resulting total. The category label uses
     * the translation key skill_xp_category.fatepath.<serialized name>.
     */
    private static int giveTxp(CommandSourceStack source, ServerPlayer target, TxpCategory category, int amount) {
        TxpService.grantTxp(target, category, amount);
        source.sendSuccess(() -> Component.translatable(
                "command.fatepath.skill_xp.give",
                amount,
                Component.translatable("skill_xp_category.fatepath." + category.getSerializedName()),
                target.getName()
        ), true);
        return 1;
    }

    /**
     * Uses the same feedback shape as giveTxp with the set key; the amount shown is the value
     * passed in.
     */
    private static int setTxp(CommandSourceStack source, ServerPlayer target, TxpCategory category, int amount) {
        TxpService.setTxp(target, category, amount);
        source.sendSuccess(() -> Component.translatable(
                "command.fatepath.skill_xp.set",
                amount,
                Component.translatable("skill_xp_category.fatepath." + category.getSerializedName()),
                target.getName()
        ), true);
        return 1;
    }

    private static int queryTxp(CommandSourceStack source, ServerPlayer target) {
        // Prints one header, then one line for every category in enum declaration order, whatever
        // its value.
        PlayerFateData data = target.getData(FateAttachments.FATE_DATA);
        source.sendSuccess(() -> Component.translatable("command.fatepath.skill_xp.query_header", target.getName()), false);
        for (TxpCategory category : TxpCategory.values()) {
            // Read into a local so the message supplier captures this category's value.
            int amount = data.getTxp(category);
            source.sendSuccess(() -> Component.translatable(
                    "command.fatepath.skill_xp.query_line",
                    Component.translatable("skill_xp_category.fatepath." + category.getSerializedName()),
                    amount
            ), false);
        }
        return 1;
    }
}
