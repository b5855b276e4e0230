// Stand-in for Minecraft's net.minecraft.client.particle.ParticleEngine: only what Fatepath calls. Holds the
// providers registered through RegisterParticleProvidersEvent (sprite sets read from
// assets/<ns>/particles/<name>.json), creates particles for ClientLevel.addParticle and ticks them.
package net.minecraft.client.particle;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private ClientLevel level;

    public void setLevel(ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        // Sprites are read from the classpath at once when registering, while Minecraft fills
        // sprite sets on each resource reload.
        providers.put(type, registration.create(loadSprites(BuiltInRegistries.PARTICLE_TYPE.getKey(type))));
    }

    private static SpriteSet loadSprites(ResourceLocation id) {
        List<ResourceLocation> sprites = new ArrayList<>();
        String path = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
        var in = ParticleEngine.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new IllegalStateException("Missing particle definition " + path);
        }
        try (var reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonArray textures = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("textures");
            textures.forEach(t -> sprites.add(ResourceLocation.parse(t.getAsString())));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return new SpriteSet() {
            @Override
            public ResourceLocation get(int age, int lifetime) {
                // A lifetime of 0 counts as 1 here, while Minecraft divides by the lifetime as it
                // is given.
                return sprites.get(age * (sprites.size() - 1) / Math.max(1, lifetime));
            }

            @Override
            public ResourceLocation get(RandomSource random) {
                return sprites.get(random.nextInt(sprites.size()));
            }
        };
    }

    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        if (provider == null || level == null) {
            return null;
        }
        Particle particle = provider.createParticle(options, level, x, y, z, xd, yd, zd);
        if (particle != null) {
            particles.add(particle);
        }
        return particle;
    }

    public List<Particle> particles() {
        return particles;
    }

    /**
     * The number of live particles has no cap and new ones join the list at once, while Minecraft
     * queues new particles and drops the oldest over its limit.
     */
    public void tick() {
        particles.forEach(Particle::tick);
        particles.removeIf(p -> !p.isAlive());
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }
}
