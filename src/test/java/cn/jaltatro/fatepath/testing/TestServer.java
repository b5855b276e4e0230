package cn.jaltatro.fatepath.testing;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import standin.ClasspathResourceManager;
import standin.Launcher;

/**
 * The stand-in game once per test JVM (the buses and registries are static): the launcher's load (subscribers, registration,
 * config, setup, the shipped data pack), a server with its levels, and one operator player "Dev" logged in.
 */
public final class TestServer {
    private static TestServer instance;
    public final Launcher launcher = new Launcher(true);
    public final MinecraftServer server;
    public final ServerPlayer player;

    private TestServer() throws Exception {
        server = launcher.load().start("Dev").server;
        player = launcher.player();
    }

    public static synchronized TestServer get() {
        if (instance == null) {
            try {
                instance = new TestServer();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /** A new player logs in (PlayerLoggedInEvent runs); its client is the connected one. */
    public ServerPlayer join(String name, boolean op) {
        return launcher.join(name, op, false);
    }

    /** A fresh player for one test, so tests do not share fate data. */
    public ServerPlayer freshPlayer() {
        return join("p" + UUID.randomUUID().toString().substring(0, 8), true);
    }

    /** A line typed in chat ("/...") as this player: runs through the command tree; returns the chat lines it got back. */
    public java.util.List<String> command(ServerPlayer as, String line) {
        int seen = as.chat.size();
        launcher.commands.performPrefixedCommand(as.createCommandSourceStack(), line);
        return as.chat.subList(seen, as.chat.size()).stream().map(net.minecraft.network.chat.Component::getString).toList();
    }

    /** A fresh player without the randomly rolled talents (their bonuses would change amounts). */
    public ServerPlayer plainPlayer() {
        ServerPlayer fresh = freshPlayer();
        cn.jaltatro.fatepath.talent.TalentService.clearTalents(fresh);
        return fresh;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer(() -> true);
        }
    }

    /** A data-pack reload through the same listeners (as /reload). */
    public void reload() {
        Launcher.reload(launcher.reloadListeners, new ClasspathResourceManager("data"));
    }
}
