// Stand-in for the host's net.minecraft.locale.Language: only what Fatepath calls (the host is not available here).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import standin.ClasspathResources;

/** Reads every assets/<namespace>/lang/en_us.json found on the classpath. */
public class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            ClasspathResources.list("assets", "lang/en_us.json").forEach((id, url) -> {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                        // Values are stored as read; the host's loader rewrites %d and %f style
                        // placeholders to %s, which this stub does not.
                        instance.entries.put(e.getKey(), e.getValue().getAsString());
                    }
                } catch (Exception e) {
                    throw new IllegalStateException("Bad language file " + url, e);
                }
            });
        }
        return instance;
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }

    public String getOrDefault(String key, String fallback) {
        return entries.getOrDefault(key, fallback);
    }
}
