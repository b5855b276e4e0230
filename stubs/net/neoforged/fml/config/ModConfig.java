// Stand-in for the host's net.neoforged.fml.config.ModConfig: only what Fatepath calls (the host is not available here).
package net.neoforged.fml.config;

public class ModConfig {
    private final Type type;
    private final IConfigSpec spec;
    private final String modId;

    public ModConfig(Type type, IConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public String getModId() {
        return modId;
    }

    public String getFileName() {
        return modId + "-" + type.extension() + ".toml";
    }

    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;

        public String extension() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}
