// Stand-in for the host's net.minecraft.server.packs.resources.ResourceManager: only what Fatepath calls (the host is not available here).
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** Files under data/<namespace>/<folder>/ ending in suffix, keyed by namespace:folder/path. */
    Map<ResourceLocation, URL> listResources(String folder, String suffix);
}
