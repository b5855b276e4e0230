/*
 * Adds two skill upgrade subcommands to a "skill" node supplied by the caller. Upgrade lets a
 * player upgrade their own skill; forceupgrade needs permission level 2 and names a target player.
 * Upgrade calls SkillService.tryUpgrade and forceupgrade calls SkillService.forceUpgrade. Any
 * UpgradeResult other than SUCCESS becomes a failure message keyed by its lower-cased name. Only
 * forceupgrade sends a confirmation, reading the new level back from the player's FATE_DATA
 * attachment.
 */
package cn.jaltatro.fatepath.command;

import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.skill.SkillDefinition;
import cn.jaltatro.fatepath.skill.SkillRegistry;
import cn.jaltatro.fatepath.skill.SkillService;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class SkillUpgradeCommands {

    /**
     * Hidden skills are left out of completions, but the argument accepts any id, so a hidden
     * skill can still be typed. Whether it can be upgraded is up to SkillService.
     */
    private static final SuggestionProvider<CommandSourceStack> SKILL_SUGGESTIONS =
            (ctx, builder) -> {
                for (SkillDefinition def : SkillRegistry.all()) {
                    if (!def.hidden()) builder.suggest(def.id().toString());
                }
                return builder.buildFuture();
            };

    private SkillUpgradeCommands() {}

    public static void register(LiteralArgumentBuilder<CommandSourceStack> skill) {
        // Upgrade has no requires clause, so any source may run it; upgradeSelf rejects sources
        // that are not players itself.
        skill.then(Commands.literal("upgrade")
                .then(Commands.argument("skill", ResourceLocationArgument.id())
                        .suggests(SKILL_SUGGESTIONS)
                        .executes(ctx -> upgradeSelf(ctx.getSource(),
                                ResourceLocationArgument.getId(ctx, "skill")))));

        skill.then(Commands.literal("forceupgrade")
                .requires(src -> src.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("skill", ResourceLocationArgument.id())
                                .suggests(SKILL_SUGGESTIONS)
                                .executes(ctx -> forceUpgrade(ctx.getSource(),
                                        EntityArgument.getPlayer(ctx, "player"),
                                        ResourceLocationArgument.getId(ctx, "skill"))))));
    }

    private static int upgradeSelf(CommandSourceStack source,
                                   ResourceLocation skillId) {
        // The entity is checked directly instead of calling getPlayerOrException, so a console
        // sender gets the mod's translated requires_player message instead of the built-in
        // player-required error.
        if (!(source.getEntity() instanceof ServerPlayer player)) {
            source.sendFailure(Component.translatable("command.fatepath.requires_player"));
            return 0;
        }
        SkillService.UpgradeResult result = SkillService.tryUpgrade(player, skillId);
        if (result != SkillService.UpgradeResult.SUCCESS) {
            // Both handlers use the command.fatepath.skill.failed. prefix, so the same result
            // shows the same text whether upgraded or forced.
            String key = "command.fatepath.skill.failed." + result.name().toLowerCase(Locale.ROOT);
            source.sendFailure(Component.translatable(key));
            return 0;
        }
        // No confirmation is sent here on success; only a failure produces feedback from this
        // method.
        return 1;
    }

    private static int forceUpgrade(CommandSourceStack source, ServerPlayer target,
                                    ResourceLocation skillId) {
        SkillService.UpgradeResult result = SkillService.forceUpgrade(target, skillId);
        if (result != SkillService.UpgradeResult.SUCCESS) {
            String key = "command.fatepath.skill.failed." + result.name().toLowerCase(Locale.ROOT);
            source.sendFailure(Component.translatable(key));
            return 0;
        }
        SkillRegistry.get(skillId).ifPresent(def -> {
            // The level is read after forceUpgrade returns, so it is the new value; a skill at
            // level 2 raised by one reports 3.
            int newLevel = target.getData(FateAttachments.FATE_DATA).getSkillLevel(skillId);
            source.sendSuccess(() -> Component.translatable(
                    "command.fatepath.skill.force_upgrade",
                    def.displayName(), newLevel, target.getName()), true);
        });
        return 1;
    }
}
