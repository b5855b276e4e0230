// Stand-in for Minecraft's net.minecraft.client.Minecraft: only what Fatepath calls, plus the few entry
// points the stand-in drives it by (tick, input, a frame painted into a java.awt image).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;
import standin.Connection;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode(this);
    public final GameRenderer gameRenderer = new GameRenderer();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final File gameDirectory = new File(".");
    private final Window window = new Window();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private IntegratedServer singleplayerServer;
    private float partialTick;

    /**
     * The instance is created on first call here, unlike the game, where the constructor sets it
     * and this getter only returns it.
     */
    public static Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /**
     * Always false here, unlike the game, where it follows the chosen graphics mode.
     */
    public static boolean useShaderTransparency() {
        return false;
    }

    /**
     * Always true here, unlike the game, where it follows the graphics option.
     */
    public static boolean useFancyGraphics() {
        return true;
    }

    public Window getWindow() {
        return window;
    }

    /**
     * The runsNormally argument is ignored here, unlike the game, where it chooses between the
     * paused and the running partial tick.
     */
    public DeltaTracker getTimer() {
        return ignored -> partialTick;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /** Stand-in: the client joins its integrated server as serverPlayer; its own level and player copies are made here. */
    public void joinWorld(IntegratedServer server, ServerPlayer serverPlayer) {
        this.singleplayerServer = server;
        this.level = new ClientLevel(serverPlayer.level().dimension(), serverPlayer.level().getGameTime());
        this.player = new LocalPlayer(this, level, serverPlayer.getGameProfile());
        player.moveTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(), serverPlayer.getXRot());
        gameMode.setLocalMode(serverPlayer.gameMode.getGameModeForPlayer());
        level.addFreshEntity(player);
        particleEngine.setLevel(level);
        Connection.connect(serverPlayer, player);
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            mouseHandler.releaseMouse();
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        } else {
            mouseHandler.grabMouse();
        }
    }

    /** Runs on the client thread: here, at the next tick (or right away from the tick itself). */
    public void execute(Runnable task) {
        // Every task is queued here, unlike the game, which runs it at once when already called on
        // the client thread; a task queued after runAllTasks has finished waits for the next tick.
        tasks.add(task);
    }

    public void tick() {
        runAllTasks();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) {
            screen.tick();
        }
        if (level != null) {
            level.tickTime();
            particleEngine.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public void runAllTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    /** Stand-in input: a key or mouse button goes down or up, as the keyboard and mouse handlers pass it on. */
    public void input(InputConstants.Key key, boolean down) {
        if (key.getType() == InputConstants.Type.KEYSYM) {
            NeoForge.EVENT_BUS.post(new InputEvent.Key(key.getValue(), 0, down ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE, 0));
            if (down && screen != null) {
                screen.keyPressed(key.getValue(), 0, 0);
                return;
            }
        }
        KeyMapping.set(key, down);
        if (down) {
            KeyMapping.click(key);
        }
    }

    /** Stand-in input: the mouse wheel, as MouseHandler passes it on (the screen, else the scroll event). */
    public void scroll(double delta) {
        if (screen != null) {
            double x = mouseHandler.xpos() / window.getGuiScale();
            double y = mouseHandler.ypos() / window.getGuiScale();
            screen.mouseScrolled(x, y, 0, delta);
            return;
        }
        NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0, delta));
    }

    /** Stand-in input: a click (GLFW button) at GUI coordinates. */
    public void click(double x, double y, int button) {
        mouseHandler.setPos(x * window.getGuiScale(), y * window.getGuiScale());
        if (screen != null) {
            screen.mouseClicked(x, y, button);
            screen.mouseReleased(x, y, button);
        }
    }

    /** Stand-in input: the cursor moves to GUI coordinates, dragging with a held GLFW button (or none: -1). */
    public void move(double x, double y, int heldButton) {
        double dx = x - mouseHandler.xpos() / window.getGuiScale();
        double dy = y - mouseHandler.ypos() / window.getGuiScale();
        mouseHandler.setPos(x * window.getGuiScale(), y * window.getGuiScale());
        if (screen != null) {
            screen.mouseMoved(x, y);
            if (heldButton >= 0) {
                screen.mouseDragged(x, y, heldButton, dx, dy);
            }
        }
    }

    /** Stand-in input: a drag with the left button from one GUI point to another. */
    public void drag(double x, double y, double toX, double toY) {
        mouseHandler.setPos(x * window.getGuiScale(), y * window.getGuiScale());
        if (screen != null) {
            screen.mouseClicked(x, y, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        }
        move(toX, toY, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        if (screen != null) {
            screen.mouseReleased(toX, toY, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        }
    }

    /** Stand-in: one frame. The world stages are posted (drawing is a no-op), then the HUD and the screen paint into an image. */
    public BufferedImage renderFrame(float partialTick) {
        this.partialTick = partialTick;
        if (level != null && player != null) {
            gameRenderer.getMainCamera().setup(player, partialTick);
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_WEATHER, new PoseStack(),
                    getTimer(), gameRenderer.getMainCamera()));
        }
        BufferedImage image = new BufferedImage(window.getGuiScaledWidth(), window.getGuiScaledHeight(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(image);
        graphics.fill(0, 0, image.getWidth(), image.getHeight(), 0xFF6A8CC8);
        if (player != null) {
            gui.render(graphics, getTimer());
        }
        if (screen != null) {
            int mx = (int) (mouseHandler.xpos() / window.getGuiScale());
            int my = (int) (mouseHandler.ypos() / window.getGuiScale());
            screen.render(graphics, mx, my, partialTick);
        }
        return image;
    }
}
