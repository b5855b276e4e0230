// Stand-in for the host's start (NeoForge's mod loader and Minecraft's single-player server): only what Fatepath needs.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.util.profiling.InactiveProfiler;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Does the host's part for a single-player world: loads the mod,
 * starts the server with one operator player, ticks 20 times a second and runs typed lines.
 * Run: mvn -q compile exec:java (with the client: -Dexec.args=client). Standard input ends it.
 */
public final class Launcher {
    public static final String MODID = "fatepath";
    private static final String PACKAGE = "cn/jaltatro/fatepath";

    public final Dist dist;
    public final IEventBus modBus = BusBuilder.builder().build();
    public final ModContainer container = new ModContainer(MODID, modBus);
    public final List<Object> mods = new ArrayList<>();
    public final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    public Commands commands;
    public MinecraftServer server;
    private UUID playerId;
    private ServerPlayer shown;
    private int chatShown;
    private int actionBarShown;

    public Launcher(boolean client) {
        this.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        Launcher launcher = new Launcher(List.of(args).contains("client")).load().start("Dev");
        LinkedBlockingQueue<String> typed = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    typed.add(line);
                }
            } catch (Exception ignored) {
            }
            typed.add("\u0004");
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        launcher.seen().forEach(System.out::println);
        System.out.println("Ready: type /<command> (EOF stops)");
        for (long next = System.nanoTime(); ; next += 50_000_000L) {
            // One typed line per tick, so a pressed key is seen by the client tick before the next line.
            String line = typed.poll();
            if (line != null) {
                if (line.equals("\u0004")) {
                    return;
                }
                launcher.type(line).forEach(System.out::println);
            }
            launcher.tick();
            launcher.seen().forEach(System.out::println);
            long wait = next + 50_000_000L - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            }
        }
    }

    /** Steps 1-3: construct the mod, subscribe its classes, fire registration/config/setup, load the data pack. */
    public Launcher load() throws Exception {
        List<Class<?>> classes = scan();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(MODID) && List.of(mod.dist()).contains(dist)) {
                mods.add(construct(c));
            }
        }
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(MODID)) && List.of(sub.value()).contains(dist)) {
                subscribe(c);
            }
        }
        for (Class<?> holder : List.of(BuiltInRegistries.class, NeoForgeRegistries.class)) {
            for (Field f : holder.getFields()) {
                if (Modifier.isStatic(f.getModifiers()) && Registry.class.isAssignableFrom(f.getType())) {
                    Registry<?> registry = (Registry<?>) f.get(null);
                    modBus.post(new RegisterEvent(registry.key(), registry));
                }
            }
        }
        modBus.post(new net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent());
        modBus.post(new net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent());
        modBus.post(new net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent());
        for (ModConfig config : container.getConfigs()) {
            config.getSpec().acceptConfig(readConfig(new File("config", config.getFileName())));
            modBus.post(new ModConfigEvent.Loading(config));
        }
        modBus.post(new FMLCommonSetupEvent());
        if (dist.isClient()) {
            // The client's resources load at game start, before any world's data pack (which wins where both fill a registry).
            List<PreparableReloadListener> client = new ArrayList<>();
            modBus.post(new RegisterClientReloadListenersEvent(client));
            reload(client, new ClasspathResourceManager("assets"));
            ClientStandin.load(modBus);
        }
        reloadListeners.addAll(net.minecraft.server.ReloadableServerResources.current().listeners());
        reloadListeners.addAll(NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners());
        reload(reloadListeners, new ClasspathResourceManager("data"));
        commands = new Commands(Commands.CommandSelection.INTEGRATED);
        return this;
    }

    /** Runs the listeners in order over one pack, as a data-pack load does (each applies before the next). */
    public static void reload(List<PreparableReloadListener> listeners, net.minecraft.server.packs.resources.ResourceManager manager) {
        for (PreparableReloadListener listener : listeners) {
            listener.reload(new PreparableReloadListener.PreparationBarrier() {
                @Override
                public <T> CompletableFuture<T> wait(T value) {
                    return CompletableFuture.completedFuture(value);
                }
            }, manager, InactiveProfiler.INSTANCE, InactiveProfiler.INSTANCE, Runnable::run, Runnable::run).join();
        }
    }

    /** Step 4: the server with its levels, and one operator player who logs in. */
    public Launcher start(String name) {
        // Single player: the client runs the integrated server and joins it before the login.
        server = dist.isClient() ? new net.minecraft.client.server.IntegratedServer() : new MinecraftServer();
        playerId = join(name, true, dist.isClient()).getUUID();
        return this;
    }

    /** A player logs in (PlayerLoggedInEvent runs), through the single-player client or a server connection. */
    public ServerPlayer join(String name, boolean op, boolean client) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name);
        ServerPlayer joined = new ServerPlayer(server, server.overworld(), profile);
        if (op) {
            server.getPlayerList().op(profile);
        }
        if (client) {
            net.minecraft.client.Minecraft.getInstance().joinWorld((net.minecraft.client.server.IntegratedServer) server, joined);
        } else {
            Connection.connect(joined, null);
        }
        server.getPlayerList().placeNewPlayer(joined);
        return joined;
    }

    /** The player now (a respawn replaces the entity). */
    public ServerPlayer player() {
        return server.getPlayerList().getPlayer(playerId);
    }

    /** One game tick: the server's, then the client's. */
    public void tick() {
        server.tickServer(() -> true);
        if (dist.isClient()) {
            ClientStandin.tick();
        }
    }

    /** Step 5, a typed line: "/..." runs as the player's chat command; returns what the player sees. Client lines: key, click, screenshot. */
    public List<String> type(String line) {
        if (dist.isClient()) {
            try {
                List<String> client = ClientStandin.type(line);
                if (client != null) {
                    return client;
                }
            } catch (Exception e) {
                return List.of(e.toString());
            }
        }
        if (!line.startsWith("/")) {
            return List.of("Type /<command>" + (dist.isClient() ? ", key, click or screenshot" : ""));
        }
        ServerPlayer player = player();
        commands.performPrefixedCommand(player.createCommandSourceStack(), line);
        return seen();
    }

    /** What reached the player's screen since the last call: chat lines, and action-bar lines marked so. */
    public List<String> seen() {
        ServerPlayer player = player();
        if (player != shown) {
            shown = player;
            chatShown = 0;
            actionBarShown = 0;
        }
        List<String> lines = new ArrayList<>();
        player.chat.subList(chatShown, player.chat.size()).forEach(c -> lines.add(c.getString()));
        player.actionBar.subList(actionBarShown, player.actionBar.size()).forEach(c -> lines.add("[action bar] " + c.getString()));
        chatShown = player.chat.size();
        actionBarShown = player.actionBar.size();
        if (dist.isClient()) {
            lines.addAll(ClientStandin.seen());
        }
        return lines;
    }

    private Object construct(Class<?> c) throws Exception {
        Constructor<?> ctor = c.getConstructors()[0];
        Object[] args = new Object[ctor.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> p = ctor.getParameterTypes()[i];
            args[i] = p == IEventBus.class ? modBus : p == ModContainer.class ? container : p == Dist.class ? dist : null;
        }
        return ctor.newInstance(args);
    }

    /** A subscriber's static @SubscribeEvent methods: mod-bus events to the mod bus, the rest to the game bus. */
    @SuppressWarnings("unchecked")
    private void subscribe(Class<?> c) {
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            if (s == null || !Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            m.setAccessible(true);
            Class<? extends Event> type = (Class<? extends Event>) m.getParameterTypes()[0];
            if (IModBusEvent.class.isAssignableFrom(type)) {
                // As FML does: the class goes on the mod bus, so a second register (e.g. from the mod's constructor) is a no-op.
                modBus.register(c);
                continue;
            }
            IEventBus bus = NeoForge.EVENT_BUS;
            bus.addListener(s.priority(), s.receiveCanceled(), (Class<Event>) type, e -> {
                try {
                    m.invoke(null, e);
                } catch (java.lang.reflect.InvocationTargetException x) {
                    throw x.getCause() instanceof RuntimeException r ? r : new IllegalStateException(x.getCause());
                } catch (IllegalAccessException x) {
                    throw new IllegalStateException(x);
                }
            });
        }
    }

    /** The mod's classes on the classpath (folders and jars under cn/jaltatro/fatepath), by name. */
    private static List<Class<?>> scan() throws Exception {
        ClassLoader loader = Launcher.class.getClassLoader();
        TreeSet<String> names = new TreeSet<>();
        for (URL url : Collections.list(loader.getResources(PACKAGE))) {
            if ("file".equals(url.getProtocol())) {
                Path root = Path.of(url.toURI()).getParent().getParent().getParent();
                try (var files = Files.walk(Path.of(url.toURI()))) {
                    files.map(p -> root.relativize(p).toString().replace(File.separatorChar, '/'))
                            .filter(n -> n.endsWith(".class")).forEach(names::add);
                }
            } else if ("jar".equals(url.getProtocol())) {
                ((JarURLConnection) url.openConnection()).getJarFile().stream().map(e -> e.getName())
                        .filter(n -> n.startsWith(PACKAGE + "/") && n.endsWith(".class")).forEach(names::add);
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) {
            classes.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, loader));
        }
        return classes;
    }

    /** config/<modid>-<type>.toml as dotted keys; null when absent (every value keeps its default). */
    public static Map<String, Object> readConfig(File file) throws Exception {
        if (!file.isFile()) {
            return null;
        }
        Map<String, Object> flat = new TreeMap<>();
        try (FileReader in = new FileReader(file)) {
            flatten("", TomlFormat.instance().createParser().parse(in), flat);
        }
        return flat;
    }

    private static void flatten(String prefix, UnmodifiableConfig config, Map<String, Object> flat) {
        config.valueMap().forEach((k, v) -> {
            if (v instanceof UnmodifiableConfig sub) {
                flatten(prefix + k + ".", sub, flat);
            } else {
                flat.put(prefix + k, v);
            }
        });
    }
}
