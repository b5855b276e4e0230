// Stand-in for the game's pack resource listing, here files on the classpath (no host class of this name).
package standin;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.minecraft.resources.ResourceLocation;

/**
 * The stand-in's resource lookup: lists root/<namespace>/<path under it> files on the classpath
 * (folders and jars), as the host's packs do for data/ and assets/.
 */
public final class ClasspathResources {
    private ClasspathResources() {
    }

    /** Files root/ns/folder/** ending in suffix, keyed by ns:folder/relative path (without the suffix when stripSuffix). */
    public static Map<ResourceLocation, URL> list(String root, String folder, String suffix, boolean stripSuffix) {
        Map<ResourceLocation, URL> found = new TreeMap<>();
        try {
            Enumeration<URL> roots = ClasspathResources.class.getClassLoader().getResources(root);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File[] namespaces = new File(url.toURI()).listFiles(File::isDirectory);
                    if (namespaces == null) {
                        continue;
                    }
                    for (File ns : namespaces) {
                        walk(new File(ns, folder), ns.getName(), folder, suffix, stripSuffix, found);
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                        for (JarEntry entry : java.util.Collections.list(jar.entries())) {
                            String[] parts = entry.getName().split("/", 3);
                            if (parts.length == 3 && parts[0].equals(root) && parts[2].startsWith(folder + "/")
                                    && parts[2].endsWith(suffix)) {
                                String path = stripSuffix ? parts[2].substring(0, parts[2].length() - suffix.length()) : parts[2];
                                // The game's pack listing skips a file whose name is not a valid
                                // resource id. Here, fromNamespaceAndPath throws for such a name,
                                // and the catch below turns that into an IllegalStateException for
                                // the whole listing.
                                found.put(ResourceLocation.fromNamespaceAndPath(parts[1], path),
                                        new URL("jar:" + url.getPath().substring(0, url.getPath().indexOf("!/") + 2) + entry.getName()));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot list " + root + "/*/" + folder, e);
        }
        return found;
    }

    /** One file per namespace: root/ns/file. */
    public static Map<ResourceLocation, URL> list(String root, String file) {
        Map<ResourceLocation, URL> found = new TreeMap<>();
        list(root, file.substring(0, file.lastIndexOf('/')), file.substring(file.lastIndexOf('/')), false)
                .forEach((id, url) -> {
                    if (id.getPath().equals(file)) {
                        found.put(id, url);
                    }
                });
        return found;
    }

    private static void walk(File dir, String ns, String path, String suffix, boolean strip, Map<ResourceLocation, URL> found)
            throws Exception {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String childPath = path + "/" + child.getName();
            if (child.isDirectory()) {
                walk(child, ns, childPath, suffix, strip, found);
            } else if (childPath.endsWith(suffix)) {
                String id = strip ? childPath.substring(0, childPath.length() - suffix.length()) : childPath;
                // A file whose name is invalid as an id fails the whole walk here, unlike the
                // game's packs, which leave that one file out.
                found.put(ResourceLocation.fromNamespaceAndPath(ns, id), child.toURI().toURL());
            }
        }
    }
}
