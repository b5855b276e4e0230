/*
 * Builds the whole /fatepath command tree when NeoForge fires RegisterCommandsEvent. One root
 * literal collects the txp, talent, skill, destiny, spell and mana branches from helper classes,
 * then is registered once with the dispatcher.
 */
package cn.jaltatro.fatepath.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "fatepath")
public final class TalentCommands {
    private TalentCommands() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("fatepath");
        TxpCommands.register(root);
        registerTalentBranch(root);
        registerSkillBranch(root);
        DestinyCommands.register(root);
        SpellCommands.register(root);
        ManaCommands.register(root);
        // This must come last: the dispatcher builds the node tree from the builder here, so
        // branches attached afterwards would not appear.
        event.getDispatcher().register(root);
    }

    /**
     * The talent literal receives subcommands from both the admin helper and the roll helper
     * before it is attached to the root. The skill branch below follows the same pattern.
     */
    private static void registerTalentBranch(LiteralArgumentBuilder<CommandSourceStack> root) {
        LiteralArgumentBuilder<CommandSourceStack> talent = Commands.literal("talent");
        TalentAdminCommands.register(talent);
        TalentRollCommands.register(talent);
        root.then(talent);
    }

    private static void registerSkillBranch(LiteralArgumentBuilder<CommandSourceStack> root) {
        LiteralArgumentBuilder<CommandSourceStack> skill = Commands.literal("skill");
        SkillAdminCommands.register(skill);
        SkillUpgradeCommands.register(skill);
        root.then(skill);
    }
}
