// Stand-in for Minecraft's net.minecraft.client.Options: only what Fatepath calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.glfw.GLFW;

public class Options {
    public boolean hideGui;
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, "key.categories.inventory");
    /** The mappings the game knows, vanilla ones first, then those added by RegisterKeyMappingsEvent. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyInventory));
}
