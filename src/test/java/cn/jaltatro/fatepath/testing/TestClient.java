package cn.jaltatro.fatepath.testing;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;

import standin.ClientStandin;
import standin.Connection;

/**
 * The client of the single-player game in {@link TestServer}: a new player logs in with this client connected, so the
 * client gets its own level and player copy and receives what the server syncs from the login on.
 */
public final class TestClient {
    private TestClient() {
    }

    public static Minecraft join() {
        TestServer test = TestServer.get();
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(null);
        test.launcher.join("c" + UUID.randomUUID().toString().substring(0, 8), false, true);
        return mc;
    }

    /** Puts the client back on TestServer's player, as the other tests expect. */
    public static void leave() {
        TestServer test = TestServer.get();
        Minecraft.getInstance().setScreen(null);
        Minecraft.getInstance().joinWorld((IntegratedServer) test.server, test.player);
    }

    public static ServerPlayer serverPlayer() {
        return Connection.serverPlayer;
    }

    /** A typed client line, then one client tick (as the launcher does). */
    public static List<String> type(String line) throws Exception {
        List<String> out = ClientStandin.type(line);
        ClientStandin.tick();
        return out;
    }
}
