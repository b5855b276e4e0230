/*
 * Describes one fire blastwave particle by an RGB color and a scale. The map codec reads named
 * fields "r", "g", "b" and "scale" for data-driven use. The stream codec writes four floats for
 * the network. The particle type it reports is the one registered in ModParticles.
 */
package cn.jaltatro.fatepath.particle;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.joml.Vector3f;

public record FireBlastwaveParticleOptions(Vector3f color, float scale) implements ParticleOptions {
    public static final MapCodec<FireBlastwaveParticleOptions> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
        Codec.FLOAT.fieldOf("r").forGetter(o -> o.color.x),
        Codec.FLOAT.fieldOf("g").forGetter(o -> o.color.y),
        Codec.FLOAT.fieldOf("b").forGetter(o -> o.color.z),
        Codec.FLOAT.fieldOf("scale").forGetter(FireBlastwaveParticleOptions::scale)
    ).apply(instance, (r, g, b, scale) -> new FireBlastwaveParticleOptions(new Vector3f(r, g, b), scale)));

    /**
     * Writes x, y, z and then scale. Java evaluates constructor arguments left to right, so in the
     * reader the first three reads fill r, g, b and the fourth fills scale; both sides must keep
     * this order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FireBlastwaveParticleOptions> STREAM_CODEC = StreamCodec.of(
        (buf, option) -> {
            buf.writeFloat(option.color.x);
            buf.writeFloat(option.color.y);
            buf.writeFloat(option.color.z);
            buf.writeFloat(option.scale);
        },
        buf -> new FireBlastwaveParticleOptions(new Vector3f(buf.readFloat(), buf.readFloat(), buf.readFloat()), buf.readFloat())
    );

    /**
     * Convenience form that takes the color as three separate floats.
     */
    public FireBlastwaveParticleOptions(float r, float g, float b, float scale) {
        this(new Vector3f(r, g, b), scale);
    }

    @Override
    public ParticleType<FireBlastwaveParticleOptions> getType() {
        return ModParticles.FIRE_BLASTWAVE.get();
    }
}
