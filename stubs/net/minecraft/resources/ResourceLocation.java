// Stand-in for the host's net.minecraft.resources.ResourceLocation: only what Fatepath calls (the host is not available here).
package net.minecraft.resources;

import net.minecraft.ResourceLocationException;

public final class ResourceLocation implements Comparable<ResourceLocation> {
    public static final net.minecraft.network.codec.StreamCodec<io.netty.buffer.ByteBuf, ResourceLocation> STREAM_CODEC =
        net.minecraft.network.codec.ByteBufCodecs.STRING_UTF8.map(ResourceLocation::parse, ResourceLocation::toString);
    /** A "namespace:path" string; a malformed one is a decode error. */
    public static final com.mojang.serialization.Codec<ResourceLocation> CODEC = new com.mojang.serialization.Codec<>() {
        @Override
        public com.mojang.serialization.DataResult<ResourceLocation> decodeJson(com.google.gson.JsonElement json) {
            ResourceLocation id = json != null && json.isJsonPrimitive() ? tryParse(json.getAsString()) : null;
            return id != null ? com.mojang.serialization.DataResult.success(id)
                    : com.mojang.serialization.DataResult.error(() -> "Not a valid resource location: " + json);
        }

        @Override
        public com.mojang.serialization.DataResult<com.google.gson.JsonElement> encodeJson(ResourceLocation value) {
            return com.mojang.serialization.DataResult.success(new com.google.gson.JsonPrimitive(value.toString()));
        }
    };
    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        if (!valid(namespace, "abcdefghijklmnopqrstuvwxyz0123456789_-.")) {
            throw new ResourceLocationException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        }
        if (!valid(path, "abcdefghijklmnopqrstuvwxyz0123456789_-./")) {
            throw new ResourceLocationException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    private static boolean valid(String text, String allowed) {
        for (int i = 0; i < text.length(); i++) {
            if (allowed.indexOf(text.charAt(i)) < 0) {
                return false;
            }
        }
        return true;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation("minecraft", path);
    }

    public static ResourceLocation parse(String location) {
        int colon = location.indexOf(':');
        return colon < 0 ? withDefaultNamespace(location)
                : new ResourceLocation(colon == 0 ? "minecraft" : location.substring(0, colon), location.substring(colon + 1));
    }

    public static ResourceLocation tryParse(String location) {
        try {
            return parse(location);
        } catch (ResourceLocationException e) {
            return null;
        }
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    public String toLanguageKey(String type) {
        return type + "." + namespace + "." + path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation o && namespace.equals(o.namespace) && path.equals(o.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation other) {
        int c = path.compareTo(other.path);
        return c != 0 ? c : namespace.compareTo(other.namespace);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
