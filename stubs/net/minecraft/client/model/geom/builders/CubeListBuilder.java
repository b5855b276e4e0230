// Stand-in for Minecraft's net.minecraft.client.model.geom.builders.CubeListBuilder: only what Fatepath calls. Cubes are kept as their boxes.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    final List<float[]> boxes = new ArrayList<>();
    private int u;
    private int v;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    /**
     * The deformation is dropped, while Minecraft keeps it and grows the cube by it.
     */
    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d, CubeDeformation deformation) {
        boxes.add(new float[]{x, y, z, w, h, d, u, v});
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d) {
        return addBox(x, y, z, w, h, d, CubeDeformation.NONE);
    }
}
