// Stand-in for the host's net.neoforged.fml.config.IConfigSpec: only what Fatepath calls (the host is not available here).
package net.neoforged.fml.config;

/** A config's shape: loads its values from a parsed file (keys by dotted path). */
public interface IConfigSpec {
    void acceptConfig(java.util.Map<String, Object> values);
}
