// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferBuilder: only what Fatepath calls. It counts vertices; nothing is uploaded.
package com.mojang.blaze3d.vertex;

/**
 * Only the vertex count is kept here; the format and all colour, UV, light and normal values are
 * dropped, where Minecraft writes them into a buffer.
 */
public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private int vertices;

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices++;
        return this;
    }

    @Override
    public VertexConsumer setColor(int r, int g, int b, int a) {
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return this;
    }

    public MeshData buildOrThrow() {
        if (vertices == 0) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        return new MeshData(mode, vertices);
    }
}
