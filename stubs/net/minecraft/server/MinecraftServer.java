// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: levels, game rules, player list and the tick.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final GameRules gameRules = new GameRules();
    private final PlayerList playerList = new PlayerList(this);
    private final Thread serverThread = Thread.currentThread();
    private int tickCount;

    /** A server with the overworld, the nether and the end. */
    public MinecraftServer() {
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key));
        }
        net.neoforged.neoforge.server.ServerLifecycleHooks.handleServerStarting(this);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return new ArrayList<>(levels.values());
    }

    private final ReloadableServerResources resources = ReloadableServerResources.current();

    public net.minecraft.world.item.crafting.RecipeManager getRecipeManager() {
        return resources.getRecipeManager();
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
    }

    private final java.util.Queue<Runnable> pendingTasks = new java.util.concurrent.ConcurrentLinkedQueue<>();
    private int runningTask;

    /**
     * On the server thread outside a task it runs at once, as the game does there; from within a
     * task (a received packet's work, see doRunTask) or another thread it waits for the next tick.
     */
    public void execute(Runnable task) {
        if (isSameThread() && runningTask == 0) {
            task.run();
        } else {
            pendingTasks.add(task);
        }
    }

    /** Runs a task as the game runs a received packet's work: what it schedules runs after it, at the next tick. */
    public void doRunTask(Runnable task) {
        runningTask++;
        try {
            task.run();
        } finally {
            runningTask--;
        }
    }

    private void runAllTasks() {
        for (Runnable task; (task = pendingTasks.poll()) != null; ) {
            doRunTask(task);
        }
    }

    /** One server tick: pre event, every level, post event. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        runAllTasks();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
        tickCount++;
        for (ServerLevel level : getAllLevels()) {
            level.tick(hasTimeLeft);
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }

    private final net.minecraft.world.scores.Scoreboard scoreboard = new net.minecraft.world.scores.Scoreboard();

    public net.minecraft.world.scores.Scoreboard getScoreboard() {
        return scoreboard;
    }
}
