/*
 * A client particle for one puff of wither mist. The Provider passes the lifetime in through the
 * x-speed argument. Each puff gets a small random drift damped by friction, a random size between
 * 0.6 and 1.0, and a dark tint with more red and blue than green. Its alpha rises from zero and
 * falls again, capped at 0.6, and its sprite frame follows its age.
 */
package cn.jaltatro.fatepath.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * 凋零迷雾的一团雾气。WitherMistClientEffects 把寿命放在第一个速度参数里（至少 20 tick），
 * 其余两个为 0；雾气缓慢漂动，首尾淡入淡出，贴图随年龄变化。
 */
public class WitherMistParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    protected WitherMistParticle(ClientLevel level, double x, double y, double z, int lifetime, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        // With the 20-tick floor, fade = min(10, lifetime / 2) always comes to a full 10, so the
        // fade in and fade out never overlap.
        this.lifetime = Math.max(20, lifetime);
        this.hasPhysics = false;
        this.gravity = 0;
        // Friction scales the velocity each tick, so the initial drift of at most 0.01 blocks per
        // tick slowly dies away.
        this.friction = 0.96f;
        this.xd = (random.nextDouble() - 0.5) * 0.02;
        this.yd = (random.nextDouble() - 0.5) * 0.01;
        this.zd = (random.nextDouble() - 0.5) * 0.02;
        this.quadSize = 0.6f + random.nextFloat() * 0.4f;
        float shade = 0.15f + random.nextFloat() * 0.1f;
        setColor(shade + 0.1f, shade, shade + 0.15f);
        // The puff starts invisible and tick() brings it in.
        this.alpha = 0f;
        setSpriteFromAge(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // Fades in over the first 10 ticks and out over the last 10.
        int fade = Math.min(10, lifetime / 2);
        // For a lifetime of 40, fade is 10. At age 5, in is 0.5 and out is capped at 1, giving an
        // alpha of 0.3. At age 20 the alpha is 0.6; at age 35, out is 0.5, giving 0.3 again.
        float in = Math.min(1f, (float) age / fade);
        float out = Math.min(1f, (float) (lifetime - age) / fade);
        // max(0, …) stops a negative alpha if the age ever runs past the lifetime.
        alpha = 0.6f * Math.max(0f, Math.min(in, out));
        // setSpriteFromAge picks the frame from age over lifetime, so the texture steps through
        // the sprite set once during the puff's life.
        setSpriteFromAge(sprites);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                                       double xSpeed, double ySpeed, double zSpeed) {
            // The cast truncates the x speed. A value below 20, including zero, ends up as a
            // 20-tick lifetime through the floor in the constructor.
            return new WitherMistParticle(level, x, y, z, (int) xSpeed, sprites);
        }
    }
}
