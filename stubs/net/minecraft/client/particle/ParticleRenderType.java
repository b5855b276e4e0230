// Stand-in for Minecraft's net.minecraft.client.particle.ParticleRenderType: only what Fatepath calls.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType PARTICLE_SHEET_OPAQUE = new ParticleRenderType() {
    };
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = new ParticleRenderType() {
    };
}
