// Stand-in for Minecraft's com.mojang.blaze3d.vertex.MeshData: only what Fatepath calls. Only the vertex count is kept.
package com.mojang.blaze3d.vertex;

public record MeshData(VertexFormat.Mode mode, int vertexCount) {
}
