// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: only what Fatepath calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.logging.LogUtils;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.slf4j.Logger;

/** Who runs a command, where, and with which permission level; replies go to its CommandSource. */
public class CommandSourceStack {
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(Component.literal("A player is required to run this command here"));

    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    @Nullable
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel, String textName,
                              Component displayName, MinecraftServer server, @Nullable Entity entity) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public Vec3 getPosition() {
        return worldPosition;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Component getDisplayName() {
        return displayName;
    }

    @Nullable
    public Entity getEntity() {
        return entity;
    }

    @Nullable
    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw ERROR_NOT_PLAYER.create();
    }

    /** The reply goes to the source; with allowLogging it is also shown to the other operators and logged, as "[name: message]". */
    public void sendSuccess(Supplier<Component> messageSupplier, boolean allowLogging) {
        // No silent flag here; Minecraft's stack also drops success replies when it is silent.
        boolean toSource = source.acceptsSuccess();
        boolean toAdmins = allowLogging && source.shouldInformAdmins();
        if (!toSource && !toAdmins) return;
        Component message = messageSupplier.get();
        if (toSource) source.sendSystemMessage(message);
        if (toAdmins) broadcastToAdmins(message);
    }

    private void broadcastToAdmins(Component message) {
        // Built as plain text here; Minecraft uses the translatable chat.type.admin message.
        Component text = Component.literal("[" + displayName.getString() + ": " + message.getString() + "]").withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);
        // No game rule checks here; Minecraft sends to operators only when sendCommandFeedback is
        // on and logs only when logAdminCommands is on.
        if (server != null) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (player != entity && server.getPlayerList().isOp(player.getGameProfile())) player.sendSystemMessage(text);
            }
        }
        LOGGER.info(text.getString());
    }

    public void sendFailure(Component message) {
        if (source.acceptsFailure()) source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }

    public void sendSystemMessage(Component message) {
        source.sendSystemMessage(message);
    }
}
