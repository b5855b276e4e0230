/*
 * Adds administrative skill subcommands to a "skill" node supplied by the caller: give, set,
 * remove, list and clear. Give and set share grant, which calls SkillService.grantSkill with a
 * level and a success message key. Give defaults to level 1, while set needs an explicit level
 * that may be 0. A failed grant or remove becomes a translation key built from the lower-cased
 * GrantResult name. Each subcommand except list requires permission level 2, checked on its own
 * literal because they all hang off a shared node.
 */
package cn.jaltatro.fatepath.command;

import cn.jaltatro.fatepath.skill.SkillDefinition;
import cn.jaltatro.fatepath.skill.SkillRegistry;
import cn.jaltatro.fatepath.skill.SkillService;

import com.mojang.brigadier.arguments.IntegerArgumentType;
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

public final class SkillAdminCommands {

    /**
     * Suggests every registered skill, hidden ones included, unlike the suggestions in
     * SkillUpgradeCommands, which skip hidden skills.
     */
    private static final SuggestionProvider<CommandSourceStack> SKILL_SUGGESTIONS =
            (ctx, builder) -> {
                for (SkillDefinition def : SkillRegistry.all()) {
                    builder.suggest(def.id().toString());
                }
                return builder.buildFuture();
            };

    private SkillAdminCommands() {}

    public static void register(LiteralArgumentBuilder<CommandSourceStack> skill) {
        // The level argument is optional here. Without it, grant receives level 1; with it, the
        // smallest accepted value is 1.
        skill.then(Commands.literal("give")
                .requires(src -> src.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("skill", ResourceLocationArgument.id())
                                .suggests(SKILL_SUGGESTIONS)
                                .executes(ctx -> grant(ctx.getSource(),
                                        EntityArgument.getPlayer(ctx, "player"),
                                        ResourceLocationArgument.getId(ctx, "skill"),
                                        1,
                                        "command.fatepath.skill.give"))
                                .then(Commands.argument("level", IntegerArgumentType.integer(1))
                                        .executes(ctx -> grant(ctx.getSource(),
                                                EntityArgument.getPlayer(ctx, "player"),
                                                ResourceLocationArgument.getId(ctx, "skill"),
                                                IntegerArgumentType.getInteger(ctx, "level"),
                                                "command.fatepath.skill.give"))))));

        // Unlike give, set has no default level and accepts 0. What level 0 means is decided by
        // SkillService.grantSkill.
        skill.then(Commands.literal("set")
                .requires(src -> src.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("skill", ResourceLocationArgument.id())
                                .suggests(SKILL_SUGGESTIONS)
                                .then(Commands.argument("level", IntegerArgumentType.integer(0))
                                        .executes(ctx -> grant(ctx.getSource(),
                                                EntityArgument.getPlayer(ctx, "player"),
                                                ResourceLocationArgument.getId(ctx, "skill"),
                                                IntegerArgumentType.getInteger(ctx, "level"),
                                                "command.fatepath.skill.set"))))));

        skill.then(Commands.literal("remove")
                .requires(src -> src.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .then(Commands.argument("skill", ResourceLocationArgument.id())
                                .suggests(SKILL_SUGGESTIONS)
                                .executes(ctx -> removeSkill(ctx.getSource(),
                                        EntityArgument.getPlayer(ctx, "player"),
                                        ResourceLocationArgument.getId(ctx, "skill"))))));

        // List has no requires clause, so any source that can reach the skill node can view the
        // skill catalogue.
        skill.then(Commands.literal("list")
                .executes(ctx -> listSkills(ctx.getSource())));

        skill.then(Commands.literal("clear")
                .requires(src -> src.hasPermission(2))
                .then(Commands.argument("player", EntityArgument.player())
                        .executes(ctx -> clearSkills(ctx.getSource(),
                                EntityArgument.getPlayer(ctx, "player")))));
    }

    /**
     * Only messageKey differs between the give and set callers, so both share this success and
     * failure handling.
     */
    private static int grant(CommandSourceStack source, ServerPlayer target,
                             ResourceLocation skillId,
                             int level, String messageKey) {
        SkillService.GrantResult result = SkillService.grantSkill(target, skillId, level);
        if (result != SkillService.GrantResult.SUCCESS) {
            // The key comes from the enum constant's name. A constant named FOO_BAR would give
            // command.fatepath.skill.grant_failed.foo_bar, so each GrantResult constant needs a
            // matching translation. Locale.ROOT keeps the lowercasing the same on every server
            // locale.
            String key = "command.fatepath.skill.grant_failed." + result.name().toLowerCase(Locale.ROOT);
            source.sendFailure(Component.translatable(key));
            return 0;
        }
        // If the registry has no definition after a successful grant, no message is sent, but the
        // command still returns 1.
        SkillRegistry.get(skillId).ifPresent(def ->
                source.sendSuccess(() -> Component.translatable(messageKey,
                        def.displayName(), level, target.getName()), true));
        return 1;
    }

    private static int removeSkill(CommandSourceStack source, ServerPlayer target,
                                   ResourceLocation skillId) {
        // Remove reuses GrantResult and the same grant_failed key prefix as grant, so identical
        // results show identical failure text.
        SkillService.GrantResult result = SkillService.removeSkill(target, skillId);
        if (result != SkillService.GrantResult.SUCCESS) {
            String key = "command.fatepath.skill.grant_failed." + result.name().toLowerCase(Locale.ROOT);
            source.sendFailure(Component.translatable(key));
            return 0;
        }
        // The success message shows the raw id string instead of a display name, so it needs no
        // registry lookup.
        source.sendSuccess(() -> Component.translatable("command.fatepath.skill.remove",
                skillId.toString(), target.getName()), true);
        return 1;
    }

    private static int listSkills(CommandSourceStack source) {
        for (SkillDefinition def : SkillRegistry.all()) {
            // Each line shows the id, a translated XP category name built from the category's
            // serialized name, and the maximum level, and goes to the sender only. An empty
            // registry prints nothing, yet the command still returns 1.
            source.sendSuccess(() -> Component.translatable("command.fatepath.skill.list_line",
                    def.id(),
                    Component.translatable("skill_xp_category.fatepath." + def.category().getSerializedName()),
                    def.maxLevel()), false);
        }
        return 1;
    }

    private static int clearSkills(CommandSourceStack source, ServerPlayer target) {
        // Clear returns nothing that is checked, so it always reports success and returns 1.
        SkillService.clearSkills(target);
        source.sendSuccess(() -> Component.translatable("command.fatepath.skill.clear",
                target.getName()), true);
        return 1;
    }
}
