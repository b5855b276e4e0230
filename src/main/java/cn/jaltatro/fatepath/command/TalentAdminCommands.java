/*
 * Admin and inspection subcommands for the talent literal. give, set and remove change a player's
 * talent levels through TalentService, inspect prints a player's talent and skill levels, and list
 * prints the visible talent definitions. register wires each literal to a private handler. Each
 * handler turns service results into translated chat feedback and returns 1 on success or 0 on
 * failure as the command result. give, set and remove need permission level 2, while inspect and
 * list have no requirement.
 */
package cn.jaltatro.fatepath.command;

import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.network.TalentNetworking;
import cn.jaltatro.fatepath.talent.InsightService;
import cn.jaltatro.fatepath.talent.TalentDefinition;
import cn.jaltatro.fatepath.talent.TalentRegistry;
import cn.jaltatro.fatepath.talent.TalentService;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class TalentAdminCommands {
    /**
     * Suggests every registered talent id, including ones that TalentRegistry.visible() would
     * leave out of list. The registry is walked again on each suggestion request, so the
     * suggestions match its contents at that moment.
     */
    private static final SuggestionProvider<CommandSourceStack> TALENT_SUGGESTIONS = (context, builder) -> {
        for (TalentDefinition definition : TalentRegistry.all()) {
            builder.suggest(definition.id().toString());
        }
        return builder.buildFuture();
    };

    private TalentAdminCommands() {
    }

    public static void register(LiteralArgumentBuilder<CommandSourceStack> talent) {
        // give takes an optional level of at least 1 and uses 1 when the level is omitted. set
        // requires an explicit level and accepts 0. Both route to grant, with different message
        // keys.
        talent.then(Commands.literal("give")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("talent", ResourceLocationArgument.id())
                                .suggests(TALENT_SUGGESTIONS)
                                .executes(context -> grant(context.getSource(), EntityArgument.getPlayer(context, "player"), ResourceLocationArgument.getId(context, "talent"), 1, "command.fatepath.talent.give"))
                                .then(Commands.argument("level", IntegerArgumentType.integer(1))
                                        .executes(context -> grant(context.getSource(), EntityArgument.getPlayer(context, "player"), ResourceLocationArgument.getId(context, "talent"), IntegerArgumentType.getInteger(context, "level"), "command.fatepath.talent.give"))))));
        talent.then(Commands.literal("set")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("talent", ResourceLocationArgument.id())
                                .suggests(TALENT_SUGGESTIONS)
                                .then(Commands.argument("level", IntegerArgumentType.integer(0))
                                        .executes(context -> grant(context.getSource(), EntityArgument.getPlayer(context, "player"), ResourceLocationArgument.getId(context, "talent"), IntegerArgumentType.getInteger(context, "level"), "command.fatepath.talent.set"))))));
        talent.then(Commands.literal("remove")
                .requires(source -> source.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("talent", ResourceLocationArgument.id())
                                .suggests(TALENT_SUGGESTIONS)
                                .executes(context -> removeTalent(context.getSource(), EntityArgument.getPlayer(context, "player"), ResourceLocationArgument.getId(context, "talent"))))));
        // Any source can run inspect. Its only gate is the InsightService check inside inspect,
        // and that check applies only when the sender is a player.
        talent.then(Commands.literal("inspect")
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(context -> inspect(context.getSource(), EntityArgument.getPlayer(context, "player")))));
        talent.then(Commands.literal("list")
                .executes(context -> listTalents(context.getSource())));
    }

    /**
     * Any result other than SUCCESS becomes a failure message whose key ends in the lowercased
     * constant name, so a constant named FOO_BAR would give
     * command.fatepath.talent.grant_failed.foo_bar.
     */
    static int grant(CommandSourceStack source, ServerPlayer target, ResourceLocation talentId, int level, String messageKey) {
        TalentService.GrantResult result = TalentService.grantTalent(target, talentId, level);
        if (result != TalentService.GrantResult.SUCCESS) {
            source.sendFailure(Component.translatable("command.fatepath.talent.grant_failed." + result.name().toLowerCase(Locale.ROOT)));
            return 0;
        }
        // The success message needs the definition's display name. If the registry has no
        // definition for the id, the command still returns 1 but sends no feedback. The true flag
        // lets the feedback also reach other admins and the server log.
        TalentRegistry.get(talentId).ifPresent(definition -> source.sendSuccess(() -> Component.translatable(
                messageKey,
                definition.displayName(),
                level,
                target.getName()
        ), true));
        return 1;
    }

    private static int removeTalent(CommandSourceStack source, ServerPlayer target, ResourceLocation talentId) {
        // Uses the same grant_failed failure keys as grant. The success message shows the raw id
        // rather than a display name, so no registry lookup is needed.
        TalentService.GrantResult result = TalentService.removeTalent(target, talentId);
        if (result != TalentService.GrantResult.SUCCESS) {
            source.sendFailure(Component.translatable("command.fatepath.talent.grant_failed." + result.name().toLowerCase(Locale.ROOT)));
            return 0;
        }
        source.sendSuccess(() -> Component.translatable(
                "command.fatepath.talent.remove",
                talentId.toString(),
                target.getName()
        ), true);
        return 1;
    }

    private static int inspect(CommandSourceStack source, ServerPlayer target) {
        // The console, command blocks and non-player entities leave viewer null. That skips both
        // the insight check and the network packet below.
        ServerPlayer viewer = source.getEntity() instanceof ServerPlayer player ? player : null;
        if (viewer != null && !InsightService.canInspect(viewer, target)) {
            source.sendFailure(Component.translatable("command.fatepath.talent.inspect_denied"));
            return 0;
        }
        // Both summaries are built once and used for the chat lines and the packet, so the two
        // always show the same text.
        PlayerFateData data = target.getData(FateAttachments.FATE_DATA);
        String talentSummary = summarize(data.getTalents());
        String skillSummary = summarize(data.getSkills());
        // The false flag keeps these lines private to the sender.
        source.sendSuccess(() -> Component.translatable("command.fatepath.talent.inspect_header", target.getName()), false);
        source.sendSuccess(() -> Component.translatable("command.fatepath.talent.inspect_talent", talentSummary), false);
        source.sendSuccess(() -> Component.translatable("command.fatepath.talent.inspect_skill", skillSummary), false);
        if (viewer != null) {
            // A player viewer also receives the same summaries over the network, in addition to
            // the chat lines.
            TalentNetworking.sendInspectResult(viewer, target, talentSummary, skillSummary);
        }
        return 1;
    }

    private static int listTalents(CommandSourceStack source) {
        // Only visible definitions are listed. Each line carries the id, a fixed section label and
        // the maximum level. The command returns 1 even when nothing is visible.
        for (TalentDefinition definition : TalentRegistry.visible()) {
            source.sendSuccess(() -> Component.translatable(
                    "command.fatepath.talent.list_line",
                    definition.id(),
                    Component.translatable("screen.fatepath.section.talent"),
                    definition.maxLevel()
            ), false);
        }
        return 1;
    }

    /**
     * Each entry becomes its path plus its level, with the namespace dropped, joined in the map's
     * iteration order; for example {fatepath:swift=2, fatepath:iron=1} could give "swift Lv.2,
     * iron Lv.1". An empty map yields "-" so the message never has an empty slot.
     */
    private static String summarize(Map<ResourceLocation, Integer> levels) {
        if (levels.isEmpty()) {
            return "-";
        }
        return levels.entrySet().stream()
                .map(entry -> entry.getKey().getPath() + " Lv." + entry.getValue())
                .collect(Collectors.joining(", "));
    }
}
