// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferUploader: only what Fatepath calls. Drawing is a no-op; the last mesh is kept.
package com.mojang.blaze3d.vertex;

public final class BufferUploader {
    private static MeshData lastDrawn;

    private BufferUploader() {
    }

    public static void drawWithShader(MeshData mesh) {
        lastDrawn = mesh;
    }

    public static MeshData lastDrawn() {
        return lastDrawn;
    }
}
