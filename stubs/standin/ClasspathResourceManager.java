// Stand-in for the game's resource manager over its loaded packs, here data/ and assets/ on the classpath (no host class of this name).
package standin;

import java.net.URL;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/** The stand-in's data pack: data/ on the classpath (the mod's resources and, in tests, test resources). */
public final class ClasspathResourceManager implements ResourceManager {
    private final String root;

    public ClasspathResourceManager(String root) {
        this.root = root;
    }

    @Override
    public Map<ResourceLocation, URL> listResources(String folder, String suffix) {
        return ClasspathResources.list(root, folder, suffix, false);
    }
}
