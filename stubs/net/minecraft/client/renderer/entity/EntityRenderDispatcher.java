// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher: only what Fatepath calls. Holds the renderers registered through EntityRenderersEvent.RegisterRenderers.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Quaternionf cameraOrientation = new Quaternionf();

    public Map<EntityType<?>, EntityRenderer<?>> renderers() {
        return renderers;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    /**
     * Stays the identity rotation here; Minecraft updates it from the camera each frame.
     */
    public Quaternionf cameraOrientation() {
        return cameraOrientation;
    }
}
