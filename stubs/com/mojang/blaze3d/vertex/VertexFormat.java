// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexFormat: only what Fatepath calls.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode {
        LINES, TRIANGLES, QUADS
    }
}
