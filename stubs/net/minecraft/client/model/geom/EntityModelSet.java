// Stand-in for Minecraft's net.minecraft.client.model.geom.EntityModelSet: only what Fatepath calls. Layers are baked from the definitions registered through EntityRenderersEvent.RegisterLayerDefinitions.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;

public class EntityModelSet {
    private final Map<ModelLayerLocation, Supplier<LayerDefinition>> roots = new HashMap<>();

    public void register(ModelLayerLocation location, Supplier<LayerDefinition> definition) {
        roots.put(location, definition);
    }

    /** Vanilla layers are empty placeholders here; mod layers must have been registered. */
    public ModelPart bakeLayer(ModelLayerLocation location) {
        Supplier<LayerDefinition> definition = roots.get(location);
        if (definition != null) {
            return definition.get().bakeRoot();
        }
        if (!"minecraft".equals(location.getModel().getNamespace())) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        MeshDefinition mesh = new MeshDefinition();
        mesh.getRoot().addOrReplaceChild("cube", CubeListBuilder.create(), PartPose.ZERO);
        return LayerDefinition.create(mesh, 64, 32).bakeRoot();
    }
}
