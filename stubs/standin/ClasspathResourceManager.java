// Stand-in for the host's standin.ClasspathResourceManager: only what Fatepath calls (the host is not available here).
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
