// Stand-in for Minecraft's net.minecraft.client.particle.SpriteSet: only what Fatepath calls. Sprites are
// just their ids here (no atlas).
package net.minecraft.client.particle;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SpriteSet {
    ResourceLocation get(int age, int lifetime);

    ResourceLocation get(RandomSource random);
}
