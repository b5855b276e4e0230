// Stand-in for the game's client start and input (no host class of this name): the registration events the
// client fires at start, the client tick, and the typed client lines (key, click, screenshot).
package standin;

import com.mojang.blaze3d.platform.InputConstants;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import org.lwjgl.glfw.GLFW;

public final class ClientStandin {
    private static final List<InputConstants.Key> RELEASE_AFTER_TICK = new ArrayList<>();
    private static int chatShown;
    private static Object overlayShown;

    private ClientStandin() {
    }

    /** The client's registration events, in the game's order; renderers are then made from their providers. */
    public static void load(IEventBus modBus) {
        Minecraft mc = Minecraft.getInstance();
        modBus.post(new RegisterKeyMappingsEvent(mc.options.keyMappings));
        modBus.post(new RegisterParticleProvidersEvent(mc.particleEngine));
        modBus.post(new RegisterGuiLayersEvent(mc.gui.layers()));
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(mc.getEntityModels()));
        Map<EntityType<?>, EntityRendererProvider<?>> entities = new HashMap<>();
        Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntities = new HashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterRenderers(entities, blockEntities));
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(mc.getEntityRenderDispatcher(),
                mc.getEntityModels(), mc.getItemRenderer());
        entities.forEach((type, provider) -> mc.getEntityRenderDispatcher().renderers().put(type, provider.create(context)));
        BlockEntityRendererProvider.Context beContext = new BlockEntityRendererProvider.Context(mc.getEntityModels(), mc.getItemRenderer());
        blockEntities.forEach((type, provider) -> mc.getBlockEntityRenderDispatcher().renderers().put(type, provider.create(beContext)));
    }

    /** One client tick and a frame (the game draws at least one per tick); keys pressed by a typed line are let go after it. */
    public static void tick() {
        Minecraft.getInstance().tick();
        Minecraft.getInstance().renderFrame(0.0F);
        RELEASE_AFTER_TICK.forEach(key -> Minecraft.getInstance().input(key, false));
        RELEASE_AFTER_TICK.clear();
    }

    /** What the client itself showed since the last call (its own chat lines and action bar). */
    public static List<String> seen() {
        Minecraft mc = Minecraft.getInstance();
        List<String> lines = new ArrayList<>();
        List<net.minecraft.network.chat.Component> chat = mc.gui.getChat().messages();
        chat.subList(Math.min(chatShown, chat.size()), chat.size()).forEach(c -> lines.add(c.getString()));
        chatShown = chat.size();
        if (mc.gui.overlayMessage() != overlayShown) {
            overlayShown = mc.gui.overlayMessage();
            lines.add("[action bar] " + mc.gui.overlayMessage().getString());
        }
        return lines;
    }

    /** A typed client line, or null when the line is not one: key <mapping> [down|up], click <x> <y> [right], move <x> <y>, drag <x> <y> <toX> <toY>, scroll <delta>, screenshot <file.png>. */
    public static List<String> type(String line) throws Exception {
        Minecraft mc = Minecraft.getInstance();
        String[] parts = line.trim().split("\\s+");
        switch (parts[0]) {
            case "key" -> {
                InputConstants.Key key = keyOf(parts.length > 1 ? parts[1] : "");
                if (key == null) {
                    return List.of("Unknown key mapping: " + (parts.length > 1 ? parts[1] : ""));
                }
                String hold = parts.length > 2 ? parts[2] : "";
                if (!hold.equals("up")) {
                    mc.input(key, true);
                }
                if (hold.equals("up")) {
                    mc.input(key, false);
                } else if (!hold.equals("down")) {
                    RELEASE_AFTER_TICK.add(key);
                }
                return List.of();
            }
            case "click" -> {
                boolean right = parts.length > 3 && parts[3].equals("right");
                mc.click(Double.parseDouble(parts[1]), Double.parseDouble(parts[2]),
                        right ? GLFW.GLFW_MOUSE_BUTTON_RIGHT : GLFW.GLFW_MOUSE_BUTTON_LEFT);
                return List.of();
            }
            case "move" -> {
                mc.move(Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), -1);
                return List.of();
            }
            case "drag" -> {
                mc.drag(Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]), Double.parseDouble(parts[4]));
                return List.of();
            }
            case "scroll" -> {
                mc.scroll(Double.parseDouble(parts[1]));
                return List.of();
            }
            case "screenshot" -> {
                File file = new File(parts[1]);
                ImageIO.write(mc.renderFrame(0.0F), "png", file);
                return List.of("Saved screenshot as " + file.getName());
            }
            default -> {
                return null;
            }
        }
    }

    /** A key mapping's name (with or without "key."), or "escape". */
    private static InputConstants.Key keyOf(String name) {
        if (name.equalsIgnoreCase("escape")) {
            return InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_ESCAPE);
        }
        KeyMapping mapping = KeyMapping.get(name);
        if (mapping == null) {
            mapping = KeyMapping.get("key." + name);
        }
        return mapping == null ? null : mapping.getKey();
    }
}
