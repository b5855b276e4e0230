/*
 * Declares the mod's particle types in a deferred register under "fatepath". The fire blastwave
 * type carries color and scale, serialized through the two codecs held on
 * FireBlastwaveParticleOptions. The wither mist type carries no parameters. The suppliers only
 * resolve once the register has been attached to the mod event bus.
 */
package cn.jaltatro.fatepath.particle;

import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(Registries.PARTICLE_TYPE, "fatepath");

    public static final Supplier<ParticleType<FireBlastwaveParticleOptions>> FIRE_BLASTWAVE =
        PARTICLE_TYPES.register("fire_blastwave", () -> new ParticleType<FireBlastwaveParticleOptions>(true) {
            @Override
            public MapCodec<FireBlastwaveParticleOptions> codec() {
                return FireBlastwaveParticleOptions.MAP_CODEC;
            }

            @Override
            public StreamCodec<RegistryFriendlyByteBuf, FireBlastwaveParticleOptions> streamCodec() {
                return FireBlastwaveParticleOptions.STREAM_CODEC;
            }
        });

    public static final Supplier<SimpleParticleType> WITHER_MIST =
            PARTICLE_TYPES.register("wither_mist", () -> new SimpleParticleType(false));

    private ModParticles() {
    }
}
