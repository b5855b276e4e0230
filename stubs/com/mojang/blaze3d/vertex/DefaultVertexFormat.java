// Stand-in for Minecraft's com.mojang.blaze3d.vertex.DefaultVertexFormat: only what Fatepath calls.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat PARTICLE = new VertexFormat();
    public static final VertexFormat NEW_ENTITY = new VertexFormat();
    public static final VertexFormat POSITION_COLOR = new VertexFormat();

    private DefaultVertexFormat() {
    }
}
