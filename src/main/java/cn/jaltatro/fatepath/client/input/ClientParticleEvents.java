/*
 * Registers the client-side providers for two of the mod's particle types. Each call links a
 * registered particle type to a provider constructor, which receives the sprite set loaded for
 * that type.
 */
package cn.jaltatro.fatepath.client.input;

import cn.jaltatro.fatepath.client.particle.FireBlastwaveParticle;
import cn.jaltatro.fatepath.client.particle.WitherMistParticle;
import cn.jaltatro.fatepath.particle.ModParticles;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/**
 * 在客户端注册自定义粒子 provider。
 *
 * <p>仅客户端。当前包含：</p>
 * <ul>
 *   <li>{@link ModParticles#FIRE_BLASTWAVE} → {@link FireBlastwaveParticle}</li>
 *   <li>{@link ModParticles#WITHER_MIST} → {@link WitherMistParticle}</li>
 * </ul>
 */
public final class ClientParticleEvents {
    /**
     * Holds only static members and is never instantiated.
     */
    private ClientParticleEvents() {}

    @SubscribeEvent
    public static void registerParticles(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ModParticles.FIRE_BLASTWAVE.get(), FireBlastwaveParticle.Provider::new);
        event.registerSpriteSet(ModParticles.WITHER_MIST.get(), WitherMistParticle.Provider::new);
    }
}
