/*
 * Draws a twisting water-jet tube along the beam of each channeling player in the client level,
 * and spawns accent particles near those beams. render first checks whether anyone is channeling,
 * then sets the GPU state. For each channeling player, it resolves the spell stats with
 * resolveBeamFrame and gets the beam's point path from ChannelBeamService. It then draws an outer
 * and an inner layer through appendBeamLayers, which reduces the path to ring centres, builds
 * four-cornered cross-sections with ringVertices and emits quads through appendQuad and addVertex.
 * The static lastParticleTick persists across render calls so that particles spawn at most once
 * per game tick.
 */
package cn.jaltatro.fatepath.client.spell;

import cn.jaltatro.fatepath.cast.CastAttachments;
import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.fate.PlayerFateData;
import cn.jaltatro.fatepath.spell.ChannelBeamService;
import cn.jaltatro.fatepath.spell.PlayerChannelData;
import cn.jaltatro.fatepath.spell.SpellDefinition;
import cn.jaltatro.fatepath.spell.SpellLevelStats;
import cn.jaltatro.fatepath.spell.SpellQueries;
import cn.jaltatro.fatepath.spell.SpellRegistry;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Water-jet beam: an outer and an inner tube of twisting quad rings along each channeling player's beam,
 * plus accent particles for nearby beams.
 */
public final class HydroJetRenderer {
    private static final ResourceLocation BEAM_TEXTURE = ResourceLocation.withDefaultNamespace("textures/block/water_flow.png");
    private static final ResourceLocation MIST_TEXTURE = ResourceLocation.withDefaultNamespace("textures/environment/rain.png");
    /**
     * Corners per ring cross-section, and therefore quads per segment between two rings.
     */
    private static final int SIDES = 4;
    /**
     * Target ring count passed to subsampleRings; flooring the step there can produce more rings
     * than this.
     */
    private static final int MAX_RINGS = 12;
    /**
     * Radians per game tick that every cross-section rotates about the beam axis.
     */
    private static final float ROLL_SPEED = 0.12f;
    /**
     * Extra angle added per ring index, so consecutive rings are offset and the tube looks
     * twisted.
     */
    private static final float HELIX_TWIST = 0.05f;
    private static final float OUTER_ALPHA = 0.52f;
    private static final float INNER_ALPHA = 0.72f;
    private static final float OUTER_RADIUS_SCALE = 1.35f;
    private static final float INNER_RADIUS_SCALE = 0.58f;
    /**
     * Game tick in which particles were last spawned; starting at Long.MIN_VALUE lets the first
     * frame spawn them.
     */
    private static long lastParticleTick = Long.MIN_VALUE;

    private HydroJetRenderer() {
    }

    /**
     * Draws every channeling player's beam, one QUADS batch per layer. It sets and then restores the
     * cull, blend and depth-mask state.
     */
    public static void render(PoseStack poseStack, LightTexture lightTexture, float partialTick, double camX, double camY, double camZ) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level == null || minecraft.player == null) {
            return;
        }

        // The pre-scan returns before any render state is changed, so the early exit needs no
        // state restore.
        boolean anyChanneling = false;
        for (AbstractClientPlayer player : level.players()) {
            if (player.getData(CastAttachments.CHANNEL_DATA).isChanneling()) {
                anyChanneling = true;
                break;
            }
        }
        if (!anyChanneling) {
            return;
        }

        lightTexture.turnOnLightLayer();
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.enableDepthTest();
        // Depth is written only under shader transparency; otherwise the translucent tube does not
        // occlude what is drawn after it. It is reset to true at the end.
        RenderSystem.depthMask(Minecraft.useShaderTransparency());
        RenderSystem.setShader(GameRenderer::getParticleShader);

        Tesselator tesselator = Tesselator.getInstance();
        // The V offset grows by 0.35 texture units per tick so the texture flows along the beam;
        // adding partialTick keeps it smooth between ticks.
        float scroll = (level.getGameTime() + partialTick) * 0.35f;
        float roll = (level.getGameTime() + partialTick) * ROLL_SPEED;
        long gameTime = level.getGameTime();
        // render runs every frame, so several calls share a tick; only the first call in a new
        // tick spawns particles.
        boolean spawnParticles = gameTime != lastParticleTick;
        lastParticleTick = gameTime;

        for (AbstractClientPlayer player : level.players()) {
            PlayerChannelData channel = player.getData(CastAttachments.CHANNEL_DATA);
            if (!channel.isChanneling()) {
                continue;
            }
            ResourceLocation spellId = channel.activeSpellId();
            if (spellId == null) {
                continue;
            }
            Optional<SpellDefinition> optional = SpellRegistry.get(spellId);
            if (optional.isEmpty()) {
                continue;
            }
            BeamFrame frame = resolveBeamFrame(player, optional.get(), partialTick);
            if (frame == null) {
                continue;
            }

            ChannelBeamService.BeamPath path = ChannelBeamService.resolveBeamPath(
                level,
                frame.origin(),
                frame.look(),
                frame.stats(),
                player);
            // At least two points are needed to form a segment; appendBeamLayers repeats this
            // check on its own input.
            if (path.points().size() < 2) {
                continue;
            }

            // Each layer is drawn with its own texture, the outer (mist) layer before the inner one.
            // buildOrThrow throws when nothing was written, so a draw needs at least one quad.
            for (boolean outer : new boolean[] {true, false}) {
                RenderSystem.setShaderTexture(0, outer ? MIST_TEXTURE : BEAM_TEXTURE);
                BufferBuilder buffer = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
                if (appendBeamLayers(buffer, level, path.points(), frame.look(), frame.stats().scale(), scroll, roll, camX, camY, camZ, outer) > 0) {
                    BufferUploader.drawWithShader(buffer.buildOrThrow());
                }
            }

            // Distance is compared squared against 48², which avoids a square root.
            if (spawnParticles && (player == minecraft.player || player.distanceToSqr(minecraft.player) < 48D * 48D)) {
                spawnAccentParticles(level, path.points(), frame.look(), gameTime);
            }
        }

        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        RenderSystem.enableCull();
        lightTexture.turnOffLightLayer();
    }

    /**
     * Spawns each kind on its own tick period: bubbles at the origin every 4 ticks, falling water
     * at the middle point every 3, splash and pop at the tip every 2, two drips every 6 and an
     * end-rod spark every 8. At gameTime 24 all five kinds fire.
     */
    private static void spawnAccentParticles(ClientLevel level, List<Vec3> points, Vec3 look, long gameTime) {
        if (points.isEmpty()) {
            return;
        }
        Vec3 origin = points.getFirst();
        Vec3 tip = points.getLast();
        double lx = look.x;
        double ly = look.y;
        double lz = look.z;

        if (gameTime % 4L == 0L) {
            level.addParticle(ParticleTypes.BUBBLE, origin.x, origin.y, origin.z, lx * 0.04, ly * 0.04 + 0.03, lz * 0.04);
        }
        if (gameTime % 3L == 0L) {
            // Uses the middle index, e.g. index 2 of 5 points or index 3 of 6.
            Vec3 mid = points.get(points.size() / 2);
            level.addParticle(ParticleTypes.FALLING_WATER, mid.x, mid.y, mid.z, lx * 0.06, ly * 0.06, lz * 0.06);
        }
        if (gameTime % 2L == 0L) {
            level.addParticle(ParticleTypes.SPLASH, tip.x, tip.y, tip.z, lx * 0.12, 0.08, lz * 0.12);
            level.addParticle(ParticleTypes.BUBBLE_POP, tip.x, tip.y + 0.1, tip.z, 0.0, 0.04, 0.0);
        }
        if (gameTime % 6L == 0L) {
            // Drips are jittered ±0.06 horizontally and 0 to 0.15 upward around the tip.
            double spread = 0.12;
            for (int i = 0; i < 2; i++) {
                level.addParticle(
                    ParticleTypes.DRIPPING_WATER,
                    tip.x + (level.random.nextDouble() - 0.5) * spread,
                    tip.y + level.random.nextDouble() * 0.15,
                    tip.z + (level.random.nextDouble() - 0.5) * spread,
                    0.0,
                    -0.02,
                    0.0);
            }
        }
        if (gameTime % 8L == 0L) {
            level.addParticle(ParticleTypes.END_ROD,
                origin.x + lx * 0.2,
                origin.y + ly * 0.2,
                origin.z + lz * 0.2,
                lx * 0.02,
                ly * 0.02,
                lz * 0.02);
        }
    }

    /**
     * Returns null when the player's resolved level for the spell is 0 or less, and render skips
     * that player. The chosen level's stats supply both the path parameters and the beam width.
     */
    private static BeamFrame resolveBeamFrame(AbstractClientPlayer player, SpellDefinition definition, float partialTick) {
        PlayerFateData talents = player.getData(FateAttachments.FATE_DATA);
        int talentLevel = SpellQueries.resolveSkillLevel(talents, definition);
        if (talentLevel <= 0) {
            return null;
        }
        SpellLevelStats stats = definition.levelStats(talentLevel);
        Vec3 look = player.getLookAngle().normalize();
        Vec3 origin = ChannelBeamService.resolveBeamOrigin(player);
        return new BeamFrame(origin, look, stats);
    }

    /**
     * Returns the number of quads written; render only builds and draws the buffer when this is
     * above zero.
     */
    private static int appendBeamLayers(BufferBuilder buffer, ClientLevel level, List<Vec3> points, Vec3 axis, float width,
                                         float scroll, float roll, double camX, double camY, double camZ, boolean outer) {
        if (points.size() < 2) {
            return 0;
        }
        List<Vec3> rings = subsampleRings(points, MAX_RINGS);
        if (rings.size() < 2) {
            return 0;
        }

        // The 0.32 floor keeps thin beams visible. For example, width 1.0 gives a base of 0.42, an
        // outer radius of 0.567 and an inner radius of 0.2436.
        float baseRadius = Math.max(0.32f, width * 0.42f);
        float radius = baseRadius * (outer ? OUTER_RADIUS_SCALE : INNER_RADIUS_SCALE);
        float flatScale = outer ? 0.78f : 0.68f;
        float baseAlpha = outer ? OUTER_ALPHA : INNER_ALPHA;
        float red = outer ? 0.28f : 0.45f;
        float green = outer ? 0.62f : 0.82f;
        float blue = outer ? 0.95f : 1.0f;
        // Turns the inner square π/8 against the outer one, so their corners do not line up.
        float rollOffset = outer ? 0f : (float) (Math.PI / 8);

        // Every ring is oriented by the look direction rather than the local path direction, so
        // all cross-sections share one plane orientation.
        Vec3 tangent = axis.normalize();
        Vec3 basisU = perpendicular(tangent, new Vec3(0, 1, 0));
        Vec3 basisV = tangent.cross(basisU).normalize();
        int quadCount = 0;

        for (int ring = 0; ring < rings.size() - 1; ring++) {
            Vec3 centerStart = rings.get(ring);
            Vec3 centerEnd = rings.get(ring + 1);
            float angleStart = roll + rollOffset + ring * HELIX_TWIST;
            float angleEnd = roll + rollOffset + (ring + 1) * HELIX_TWIST;
            float uvStart = scroll + ring * 0.35f;
            float uvEnd = scroll + (ring + 1) * 0.35f;
            // Alpha shrinks toward the tip, e.g. with 12 rings, ring 11 gets 1 − 11/12·0.25 ≈
            // 0.77.
            float fade = Mth.clamp(1.0f - (float) ring / rings.size() * 0.25f, 0.7f, 1.0f);

            Vec3[] startVerts = ringVertices(centerStart, basisU, basisV, radius, flatScale, angleStart);
            Vec3[] endVerts = ringVertices(centerEnd, basisU, basisV, radius, flatScale, angleEnd);
            // Light is sampled once at the segment's start centre and used for all of its quads.
            int light = LevelRenderer.getLightColor(level, BlockPos.containing(centerStart));

            for (int side = 0; side < SIDES; side++) {
                // Wrapping the last corner back to 0 closes the tube.
                int next = (side + 1) % SIDES;
                float sideAlpha = baseAlpha * fade;
                // U covers one quarter of the texture per side (side 1 spans 0.25 to 0.5), and V
                // runs from uvStart to uvEnd along the beam.
                appendQuad(
                    buffer,
                    startVerts[side],
                    startVerts[next],
                    endVerts[next],
                    endVerts[side],
                    side / (float) SIDES,
                    (side + 1) / (float) SIDES,
                    uvStart,
                    uvEnd,
                    sideAlpha,
                    red, green, blue,
                    light, camX, camY, camZ);
                quadCount++;
            }
        }

        return quadCount;
    }

    /**
     * Places the corners on an ellipse, with radius along basisU and radius·flatScale along
     * basisV, spaced π/2 apart for four sides. At baseAngle 0 they sit at ±radius on U and
     * ±radius·flatScale on V.
     */
    private static Vec3[] ringVertices(Vec3 center, Vec3 basisU, Vec3 basisV, float radius, float flatScale, float baseAngle) {
        Vec3[] vertices = new Vec3[SIDES];
        float step = (float) (Math.PI * 2) / SIDES;
        for (int side = 0; side < SIDES; side++) {
            float angle = baseAngle + side * step;
            float cos = Mth.cos(angle) * radius;
            float sin = Mth.sin(angle) * radius * flatScale;
            vertices[side] = center.add(basisU.scale(cos)).add(basisV.scale(sin));
        }
        return vertices;
    }

    /**
     * Returns the input list itself when it is short enough. Otherwise it takes every step-th
     * point and then appends the tip. For example, 30 points give a step of 29/11 = 2, so indices
     * 0 to 28 give 15 rings, and point 29 is added as a 16th.
     */
    private static List<Vec3> subsampleRings(List<Vec3> points, int maxRings) {
        if (points.size() <= maxRings) {
            return points;
        }
        List<Vec3> rings = new ArrayList<>(maxRings);
        int step = Math.max(1, (points.size() - 1) / (maxRings - 1));
        for (int i = 0; i < points.size(); i += step) {
            rings.add(points.get(i));
        }
        Vec3 last = points.getLast();
        // The squared threshold of 1e-4 means the tip is appended unless it lies within 0.01
        // blocks of the last sampled ring.
        if (rings.getLast().distanceToSqr(last) > 1.0E-4) {
            rings.add(last);
        }
        return rings;
    }

    /**
     * Vertices go around the quad start-start-end-end; the far edge gets 85% alpha, so each
     * segment fades slightly toward the tip.
     */
    private static void appendQuad(BufferBuilder buffer, Vec3 v0, Vec3 v1, Vec3 v2, Vec3 v3,
                                   float u0, float u1, float uvStart, float uvEnd, float alpha,
                                   float red, float green, float blue, int light,
                                   double camX, double camY, double camZ) {
        addVertex(buffer, v0, u0, uvStart, red, green, blue, alpha, light, camX, camY, camZ);
        addVertex(buffer, v1, u1, uvStart, red, green, blue, alpha, light, camX, camY, camZ);
        addVertex(buffer, v2, u1, uvEnd, red, green, blue, alpha * 0.85f, light, camX, camY, camZ);
        addVertex(buffer, v3, u0, uvEnd, red, green, blue, alpha * 0.85f, light, camX, camY, camZ);
    }

    private static void addVertex(BufferBuilder buffer, Vec3 worldPos, float u, float v,
                                  float red, float green, float blue, float alpha,
                                  int light, double camX, double camY, double camZ) {
        // Positions are made camera-relative in double precision before the narrowing to float,
        // which keeps precision far from the world origin; the PoseStack is not applied.
        buffer.addVertex((float) (worldPos.x - camX), (float) (worldPos.y - camY), (float) (worldPos.z - camZ))
            .setUv(u, v)
            .setColor(red, green, blue, alpha)
            .setLight(light);
    }

    /**
     * Crosses the axis with the reference; when they are nearly parallel (squared length below
     * 1e-4, e.g. looking straight up), it falls back to the X axis before normalizing.
     */
    private static Vec3 perpendicular(Vec3 axis, Vec3 reference) {
        Vec3 side = axis.cross(reference);
        if (side.lengthSqr() < 1.0E-4) {
            side = axis.cross(new Vec3(1, 0, 0));
        }
        return side.normalize();
    }

    /**
     * Per-player bundle of beam origin, normalized look direction and level stats, built fresh
     * every frame.
     */
    private record BeamFrame(Vec3 origin, Vec3 look, SpellLevelStats stats) {
    }
}
