// Stand-in for Minecraft's net.minecraft.commands.CommandSource: only what Fatepath calls.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Whoever receives a command's replies: a player, the server console, a test's capture. */
public interface CommandSource {
    CommandSource NULL = new CommandSource() {
        @Override
        public void sendSystemMessage(Component component) {
        }

        @Override
        public boolean acceptsSuccess() {
            return false;
        }

        @Override
        public boolean acceptsFailure() {
            return false;
        }

        @Override
        public boolean shouldInformAdmins() {
            return false;
        }
    };

    void sendSystemMessage(Component component);

    boolean acceptsSuccess();

    boolean acceptsFailure();

    boolean shouldInformAdmins();
}
