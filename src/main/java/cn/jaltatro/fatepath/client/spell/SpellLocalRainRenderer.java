/*
 * Draws rain-textured vertical strips on block columns around the camera wherever the spell visual
 * cache reports spell rain. It does nothing when the level's own rain is above 0.2 or the camera's
 * column has intensity below 0.08. It scans a square of columns, keeping those with enough local
 * intensity, open sky and vertical span, and adds one diagonal quad each to a single tesselator
 * buffer that is started lazily. That buffer is drawn once with the particle shader, and the
 * render state is then reset to defaults.
 */
package cn.jaltatro.fatepath.client.spell;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;

/** Vanilla-like rain columns around the camera for local spell rain. */
public final class SpellLocalRainRenderer {

    private static final ResourceLocation RAIN_LOCATION =
            ResourceLocation.withDefaultNamespace("textures/environment/rain.png");

    private SpellLocalRainRenderer() {
    }

    public static void render(
            PoseStack poseStack,
            LightTexture lightTexture,
            float partialTick,
            double camX,
            double camY,
            double camZ
    ) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null || !SpellVisualCache.hasCloudVortexSpells()) {
            return;
        }
        if (level.getRainLevel(partialTick) > 0.2F) {
            return;
        }

        int originX = Mth.floor(camX);
        int originZ = Mth.floor(camZ);
        // Range 10 scans 21 × 21 = 441 columns; range 5 scans 121.
        int range = Minecraft.useFancyGraphics() ? 10 : 5;
        // Sampled at the camera column only, so a low value here skips the whole scan even if
        // farther columns would pass.
        float overallIntensity = SpellVisualCache.rainIntensityAt(originX, originZ, originX, originZ, range);
        if (overallIntensity < 0.08F) {
            return;
        }

        lightTexture.turnOnLightLayer();
        Tesselator tesselator = Tesselator.getInstance();
        // The buffer starts only at the first accepted column, and bound records that at least one
        // quad was added.
        BufferBuilder builder = null;
        boolean bound = false;

        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(Minecraft.useShaderTransparency());
        RenderSystem.setShader(GameRenderer::getParticleShader);
        RenderSystem.setShaderTexture(0, RAIN_LOCATION);

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Masked to 17 bits (0 to 131071), which keeps the value small in the float scroll math.
        int tick = (int) level.getGameTime() & 0x1FFFF;

        for (int z = originZ - range; z <= originZ + range; z++) {
            for (int x = originX - range; x <= originX + range; x++) {
                float localIntensity = SpellVisualCache.rainIntensityAt(x, z, originX, originZ, range);
                if (localIntensity < 0.08F) {
                    continue;
                }
                int height = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
                pos.set(x, height, z);
                if (!level.canSeeSky(pos)) {
                    continue;
                }

                // Clamps the strip to the camera's ±range band above the ground. For example, with
                // camY 70, range 10 and height 64 the strip is 64 to 80; with height 85 both ends
                // become 85 and the column is skipped.
                int maxY = Mth.floor(camY) + range;
                int minY = Mth.floor(camY) - range;
                if (minY < height) {
                    minY = height;
                }
                if (maxY < height) {
                    maxY = height;
                }
                if (minY == maxY) {
                    continue;
                }

                // A per-column seed and hash offset the scroll phase and set the speed to 3 plus
                // the hash, so neighbouring strips do not move in step.
                int seed = SpellColumnRenderUtil.columnSeed(x, z, 3121, 418711, 45238971, 13761);
                float yScroll = -(tick + seed + partialTick) / 32.0F
                        * (3.0F + SpellColumnRenderUtil.hashFloat(x, z, 17));
                // Java float remainder keeps the sign, so the scroll stays within 32 of zero.
                yScroll %= 32.0F;

                double dx = (double) x + 0.5 - camX;
                double dz = (double) z + 0.5 - camZ;
                // Alpha is 1.0 at the camera and 0.5 at distance range, dropping toward 0 near the
                // corners. A column 5 blocks away with range 10 gets 0.875 before being scaled by
                // local intensity.
                float distanceFade = (float) Math.sqrt(dx * dx + dz * dz) / range;
                float alpha = (1.0F - distanceFade * distanceFade) * 0.5F + 0.5F;
                alpha *= localIntensity;
                // Light is sampled at the top of the column.
                int combinedLight = LevelRenderer.getLightColor(level, pos);

                if (builder == null) {
                    builder = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
                }
                bound = true;
                float localX = (float) (x - camX);
                float localZ = (float) (z - camZ);
                // Each quad runs diagonally from the +0.25 corner to the +0.75 corner of the
                // block. V advances 0.25 per block, so the texture repeats every 4 blocks, and the
                // top vertices take minY's V while the bottom ones take maxY's.
                builder.addVertex(localX + 0.5F - 0.25F, (float) maxY - (float) camY, localZ + 0.5F - 0.25F)
                        .setUv(0.0F, minY * 0.25F + yScroll)
                        .setColor(1.0F, 1.0F, 1.0F, alpha)
                        .setLight(combinedLight);
                builder.addVertex(localX + 0.5F + 0.25F, (float) maxY - (float) camY, localZ + 0.5F + 0.25F)
                        .setUv(1.0F, minY * 0.25F + yScroll)
                        .setColor(1.0F, 1.0F, 1.0F, alpha)
                        .setLight(combinedLight);
                builder.addVertex(localX + 0.5F + 0.25F, (float) minY - (float) camY, localZ + 0.5F + 0.25F)
                        .setUv(1.0F, maxY * 0.25F + yScroll)
                        .setColor(1.0F, 1.0F, 1.0F, alpha)
                        .setLight(combinedLight);
                builder.addVertex(localX + 0.5F - 0.25F, (float) minY - (float) camY, localZ + 0.5F - 0.25F)
                        .setUv(0.0F, maxY * 0.25F + yScroll)
                        .setColor(1.0F, 1.0F, 1.0F, alpha)
                        .setLight(combinedLight);
            }
        }

        // One draw call covers every column; nothing is uploaded when no column qualified.
        if (bound && builder != null) {
            BufferUploader.drawWithShader(builder.buildOrThrow());
        }
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
        lightTexture.turnOffLightLayer();
    }
}
