// Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexConsumer: only what Fatepath calls. Vertices are recorded, not drawn.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int r, int g, int b, int a);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setUv1(int u, int v);

    VertexConsumer setUv2(int u, int v);

    VertexConsumer setNormal(float x, float y, float z);

    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f p = pose.transformPosition(new Vector3f(x, y, z));
        return addVertex(p.x, p.y, p.z);
    }

    default VertexConsumer setColor(float r, float g, float b, float a) {
        return setColor((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255));
    }

    default VertexConsumer setOverlay(int overlay) {
        return setUv1(overlay & 0xFFFF, overlay >> 16 & 0xFFFF);
    }

    default VertexConsumer setLight(int light) {
        return setUv2(light & 0xFFFF, light >> 16 & 0xFFFF);
    }
}
