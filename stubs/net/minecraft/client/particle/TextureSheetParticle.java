// Stand-in for Minecraft's net.minecraft.client.particle.TextureSheetParticle: only what Fatepath calls.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected ResourceLocation sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    public void pickSprite(SpriteSet sprites) {
        sprite = sprites.get(random);
    }

    public void setSpriteFromAge(SpriteSet sprites) {
        if (isAlive()) {
            sprite = sprites.get(age, lifetime);
        }
    }
}
