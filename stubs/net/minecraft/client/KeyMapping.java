// Stand-in for Minecraft's net.minecraft.client.KeyMapping: only what Fatepath calls, plus the input entry
// points (click/set) that the game's keyboard and mouse handlers use.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private final String category;
    private final KeyConflictContext context;
    private final InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.context = context;
        this.key = type.getOrCreate(keyCode);
        this.category = category;
        ALL.put(name, this);
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public static KeyMapping get(String name) {
        return ALL.get(name);
    }

    public static void click(InputConstants.Key key) {
        ALL.values().stream().filter(m -> m.key.equals(key) && m.context.isActive()).forEach(m -> m.clickCount++);
    }

    public static void set(InputConstants.Key key, boolean down) {
        ALL.values().stream().filter(m -> m.key.equals(key)).forEach(m -> m.isDown = down);
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean isDown() {
        return isDown && context.isActive();
    }

    /**
     * The scan code is ignored here, unlike the game, which compares it against a scan-code key
     * when the key code passed in is the unknown one.
     */
    public boolean matches(int keyCode, int scanCode) {
        return key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode;
    }

    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }
}
