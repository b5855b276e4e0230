// Stand-in for Minecraft's net.minecraft.client.particle.SingleQuadParticle: only what Fatepath calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

/**
 * Only quadSize grows in scale here; Minecraft's scale also resizes the particle's bounding box.
 */
public abstract class SingleQuadParticle extends Particle {
    protected float quadSize = 0.1F * (random.nextFloat() * 0.5F + 0.5F) * 2.0F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    public Particle scale(float scale) {
        quadSize *= scale;
        return this;
    }
}
