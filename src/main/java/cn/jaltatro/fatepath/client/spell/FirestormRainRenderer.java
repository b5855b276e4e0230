/*
 * Draws red-orange rain columns around the camera wherever the spell visual cache reports
 * firestorm intensity. render checks the intensity at the camera column first and returns early
 * when it is weak. It then walks a square grid of columns around the camera and adds one textured
 * quad per column that is strong enough. Everything goes into a single particle-format buffer
 * drawn once, and the render state it changes is restored at the end.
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

/**
 * 火风暴雨幕：在镜头周围按火风暴强度绘制红橙色雨柱。
 */
public final class FirestormRainRenderer {

	private static final ResourceLocation RAIN_LOCATION =
			ResourceLocation.withDefaultNamespace("textures/environment/rain.png");

	private FirestormRainRenderer() {
	}

	public static void render(PoseStack poseStack, LightTexture lightTexture, float partialTick, double camX, double camY, double camZ) {
		Minecraft mc = Minecraft.getInstance();
		ClientLevel level = mc.level;
		// Skips all work when no firestorm spell is cached for the level.
		if (level == null || !SpellVisualCache.hasFirestormSpells()) {
			return;
		}

		int centerX = Mth.floor(camX);
		int centerZ = Mth.floor(camZ);
		// Fancy graphics widens the grid from 11x11 to 21x21 columns.
		int range = Minecraft.useFancyGraphics() ? 10 : 5;

		float firestormStrength = SpellVisualCache.firestormIntensityAt(centerX, centerZ, centerX, centerZ, range);
		// Columns are only drawn when the firestorm at the camera's own column reaches 0.08.
		if (firestormStrength < 0.08F) {
			return;
		}

		// Light layer and blend state set here are undone after drawing.
		lightTexture.turnOnLightLayer();
		Tesselator tesselator = Tesselator.getInstance();
		// The buffer is only started when a column is actually drawn, so no empty buffer gets
		// built.
		BufferBuilder buffer = null;
		boolean drew = false;

		RenderSystem.disableCull();
		RenderSystem.enableBlend();
		RenderSystem.enableDepthTest();
		RenderSystem.depthMask(Minecraft.useShaderTransparency());
		RenderSystem.setShader(GameRenderer::getParticleShader);
		RenderSystem.setShaderTexture(0, RAIN_LOCATION);

		BlockPos.MutableBlockPos mutablePos = new BlockPos.MutableBlockPos();
		// Masking wraps game time into 0 to 131071, keeping the float animation maths in a small
		// range.
		int tickSeed = (int) level.getGameTime() & 0x1FFFF;

		for (int z = centerZ - range; z <= centerZ + range; z++) {
			for (int x = centerX - range; x <= centerX + range; x++) {
				float columnIntensity = SpellVisualCache.firestormIntensityAt(x, z, centerX, centerZ, range);
				if (columnIntensity < 0.08F) {
					continue;
				}

				int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
				// A column spans from the higher of the motion-blocking surface and range below
				// the camera, up to range + 4 above the camera; columns whose surface is above
				// that top are skipped.
				int topY = Mth.floor(camY) + range + 4;
				int bottomY = Math.max(surfaceY, Mth.floor(camY) - range);
				if (bottomY >= topY) {
					continue;
				}

				int columnSeed = SpellColumnRenderUtil.columnSeed(x, z, 0x1019, 0x7EA37, 0x34AE13B, 0x39A9);
				// Negative and time-based, so the texture scrolls over time; each column's speed
				// factor is 3 plus its own hash, which desynchronises neighbouring columns.
				float animation = -(tickSeed + columnSeed + partialTick) / 24.0F
						* (3.0F + SpellColumnRenderUtil.hashFloat(x, z, 29));
				float phase = animation % 32.0F;

				double dx = x + 0.5D - camX;
				double dz = z + 0.5D - camZ;
				float distanceFade = (float) Math.sqrt(dx * dx + dz * dz) / range;
				// Alpha fades with distance: at the camera it equals the intensity, and at
				// distance range it is half of it. Corner columns past range keep falling, for
				// example a fade of 1.2 gives 0.28 times the intensity.
				float alpha = ((1.0F - distanceFade * distanceFade) * 0.5F + 0.5F) * columnIntensity;

				mutablePos.set(x, surfaceY, z);
				// Light is sampled at the column's surface block, so rain over a dark spot is
				// dimmed.
				int light = LevelRenderer.getLightColor(level, mutablePos);

				if (buffer == null) {
					buffer = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
				}
				drew = true;

				// Vertices are relative to the camera, matching the camera-relative pose used for
				// world drawing.
				float rx = (float) (x - camX);
				float rz = (float) (z - camZ);
				float red = 1.0F;
				// Stronger firestorm shifts the colour slightly towards orange; the bottom
				// vertices use 80% green and 90% alpha for a darker, fainter base.
				float green = 0.35F + columnIntensity * 0.15F;
				float blue = 0.05F;
				// Each column is one diagonal quad, half a block wide, through the block centre. V
				// coordinates from bottomY * 0.25 to topY * 0.25 tile the rain texture once every
				// four blocks, offset by phase.
				buffer.addVertex(rx + 0.5F - 0.25F, topY - (float) camY, rz + 0.5F - 0.25F)
						.setUv(0.0F, bottomY * 0.25F + phase).setColor(red, green, blue, alpha).setLight(light);
				buffer.addVertex(rx + 0.5F + 0.25F, topY - (float) camY, rz + 0.5F + 0.25F)
						.setUv(1.0F, bottomY * 0.25F + phase).setColor(red, green, blue, alpha).setLight(light);
				buffer.addVertex(rx + 0.5F + 0.25F, bottomY - (float) camY, rz + 0.5F + 0.25F)
						.setUv(1.0F, topY * 0.25F + phase).setColor(red, green * 0.8F, blue, alpha * 0.9F).setLight(light);
				buffer.addVertex(rx + 0.5F - 0.25F, bottomY - (float) camY, rz + 0.5F - 0.25F)
						.setUv(0.0F, topY * 0.25F + phase).setColor(red, green * 0.8F, blue, alpha * 0.9F).setLight(light);
			}
		}

		if (drew && buffer != null) {
			// All columns are submitted in one draw call.
			BufferUploader.drawWithShader(buffer.buildOrThrow());
		}

		// Restores the depth mask, blend, culling and light layer that were changed before
		// drawing.
		RenderSystem.depthMask(true);
		RenderSystem.disableBlend();
		RenderSystem.enableCull();
		lightTexture.turnOffLightLayer();
	}
}
