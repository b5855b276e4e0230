// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: only what Fatepath calls. The client's
// own copy of a level: its players and particles, and a clock that ticks with the client.
package net.minecraft.client.multiplayer;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, long gameTime) {
        super(dimension, true);
        this.gameTime = gameTime;
    }

    @Override
    public List<AbstractClientPlayer> players() {
        return getAllEntities().stream().filter(e -> e instanceof AbstractClientPlayer)
                .map(e -> (AbstractClientPlayer) e).toList();
    }

    public void tickTime() {
        gameTime++;
    }

    public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        Minecraft.getInstance().particleEngine.createParticle(options, x, y, z, xd, yd, zd);
    }

    /** No terrain is kept on the client here: the surface is the world's bottom. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        return getMinBuildHeight();
    }

    public boolean canSeeSky(BlockPos pos) {
        return true;
    }
}
