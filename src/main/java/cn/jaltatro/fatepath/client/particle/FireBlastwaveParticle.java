/*
 * A client particle showing a fire explosion's shock wave, built by the nested Provider from
 * FireBlastwaveParticleOptions. It stays where it spawns with no motion, physics or gravity, and
 * takes its tint and final size from the options. Over ten ticks, tick() grows its quad from 0.1
 * up to that size while its alpha drops to zero.
 */
package cn.jaltatro.fatepath.client.particle;

import cn.jaltatro.fatepath.particle.FireBlastwaveParticleOptions;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;

/**
 * 火球爆炸的冲击波：原地不动，在寿命内从很小扩张到 options.scale，同时淡出。
 */
public class FireBlastwaveParticle extends TextureSheetParticle {
    /**
     * The base particle removes itself once its age reaches this lifetime, so both the growth and
     * the fade finish within ten ticks.
     */
    private static final int LIFETIME = 10;

    private final float maxSize;

    protected FireBlastwaveParticle(ClientLevel level, double x, double y, double z,
                                    FireBlastwaveParticleOptions options, SpriteSet sprites) {
        super(level, x, y, z);
        this.xd = 0;
        this.yd = 0;
        this.zd = 0;
        this.hasPhysics = false;
        this.gravity = 0;
        this.lifetime = LIFETIME;
        this.maxSize = options.scale();
        // This starting size must match the 0.1 used in tick so the first frame does not jump.
        this.quadSize = 0.1f;
        setColor(options.color().x, options.color().y, options.color().z);
        pickSprite(sprites);
    }

    @Override
    public void tick() {
        // super.tick() advances the age before the size and alpha are worked out from it.
        super.tick();
        // The ring grows linearly to the full size and fades out over the same time.
        float progress = Math.min(1f, (float) age / lifetime);
        // For example, with a scale of 4 at age 5: progress is 0.5, quadSize is 0.1 + 3.9 × 0.5 =
        // 2.05, and alpha is 0.5.
        quadSize = 0.1f + (maxSize - 0.1f) * progress;
        alpha = 1f - progress;
    }

    @Override
    public ParticleRenderType getRenderType() {
        // A translucent sheet is needed for the falling alpha to show.
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static class Provider implements ParticleProvider<FireBlastwaveParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(FireBlastwaveParticleOptions options, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            // The speed arguments are ignored; the particle never moves.
            return new FireBlastwaveParticle(level, x, y, z, options, sprites);
        }
    }
}
