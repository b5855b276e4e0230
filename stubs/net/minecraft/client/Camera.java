// Stand-in for Minecraft's net.minecraft.client.Camera: only what Fatepath calls. It sits at the player's eyes.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;

    public void setup(Entity entity, float partialTick) {
        position = entity == null ? Vec3.ZERO : entity.getEyePosition(partialTick);
    }

    public Vec3 getPosition() {
        return position;
    }
}
