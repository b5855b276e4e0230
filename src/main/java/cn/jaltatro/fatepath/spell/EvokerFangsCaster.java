/*
 * Places rows of vanilla evoker fangs for a player. fangCountFor adds a rounded passive bonus to
 * the config's base count. rowCountFor uses a positive skill value in place of the base. Both
 * counts are at least 1. cast spreads the rows evenly around the player, starting toward the aim
 * point, and lays fangs outward at fixed spacing. Each fang drops onto the first sturdy ground
 * found searching down through the height range of player and aim point.
 */
package cn.jaltatro.fatepath.spell;

import cn.jaltatro.fatepath.effect.PassiveEffectType;
import cn.jaltatro.fatepath.skill.EvokerFangsSkillConfig;
import cn.jaltatro.fatepath.skill.SkillDefinition;
import cn.jaltatro.fatepath.skill.SkillEffectValues;
import cn.jaltatro.fatepath.skill.SkillRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class EvokerFangsCaster {
    public static final ResourceLocation SKILL_ID =
            ResourceLocation.fromNamespaceAndPath("fatepath", "combat/evoker_fangs");
    public static final ResourceLocation COUNT_SKILL =
            ResourceLocation.fromNamespaceAndPath("fatepath", "combat/evoker_fangs_count");
    public static final ResourceLocation ROWS_SKILL =
            ResourceLocation.fromNamespaceAndPath("fatepath", "combat/evoker_fangs_rows");

    private EvokerFangsCaster() {
    }

    /**
     * Uses EvokerFangsSkillConfig.DEFAULT when the skill is not registered, and also when
     * evokerFangs returns null, since map then yields an empty Optional.
     */
    public static EvokerFangsSkillConfig config() {
        return SkillRegistry.get(SKILL_ID)
                .map(SkillDefinition::evokerFangs)
                .orElse(EvokerFangsSkillConfig.DEFAULT);
    }

    public static int fangCountFor(ServerPlayer player) {
        EvokerFangsSkillConfig config = config();
        // The passive value is rounded: base 5 and a value of 2.4 give 7, and a large negative
        // value still yields 1.
        int bonus = (int) Math.round(SkillEffectValues.valueFor(player, COUNT_SKILL, PassiveEffectType.EVOKER_FANGS_COUNT));
        return Math.max(1, config.baseFangCount() + bonus);
    }

    public static int rowCountFor(ServerPlayer player) {
        EvokerFangsSkillConfig config = config();
        int fromSkill = (int) Math.round(SkillEffectValues.valueFor(player, ROWS_SKILL, PassiveEffectType.EVOKER_FANGS_ROWS));
        // The skill value replaces the base instead of adding to it; zero or negative keeps the
        // config base.
        return Math.max(1, fromSkill > 0 ? fromSkill : config.baseRowCount());
    }

    public static void cast(ServerPlayer player, Vec3 aimPoint, int fangCount, int rowCount) {
        EvokerFangsSkillConfig config = config();
        ServerLevel level = player.serverLevel();
        Vec3 origin = player.position();
        double baseAngle = resolveBaseAngle(player, aimPoint, origin);
        // Each fang's ground search covers the heights of both the player and the aim point,
        // widened by one block each way.
        double minY = Math.min(aimPoint.y, origin.y) - 1.0;
        double maxY = Math.max(aimPoint.y, origin.y) + 1.0;
        int rows = Math.max(1, rowCount);

        for (int row = 0; row < rows; row++) {
            // Rows are spread over a full circle: 3 rows point at the aim angle, then +120 and
            // +240 degrees; 1 row points only at the aim.
            double angle = baseAngle + (Math.PI * 2.0 * row) / rows;
            double dx = Math.cos(angle);
            double dz = Math.sin(angle);
            // The fang constructor takes its yaw in radians, so each fang faces along its own row.
            float yRot = (float) Mth.atan2(dz, dx);
            for (int i = 0; i < fangCount; i++) {
                // For example, startDistance 1.5 and spacing 1.25 put fangs at 1.5, 2.75 and 4.0
                // blocks.
                double distance = config.startDistance() + config.fangSpacing() * i;
                double x = origin.x + dx * distance;
                double z = origin.z + dz * distance;
                // The index is also the warmup delay, so fangs farther out appear later.
                spawnFang(level, player, x, z, minY, maxY, yRot, i);
            }
        }
    }

    private static double resolveBaseAngle(ServerPlayer player, Vec3 aimPoint, Vec3 origin) {
        double dx = aimPoint.x - origin.x;
        double dz = aimPoint.z - origin.z;
        // If the aim point is straight above or below, the horizontal part of the look direction
        // is used. If that is vertical too, the angle is 0, which points along +X.
        if (dx * dx + dz * dz < 1.0E-8) {
            Vec3 look = player.getLookAngle();
            dx = look.x;
            dz = look.z;
            if (dx * dx + dz * dz < 1.0E-8) {
                return 0.0;
            }
        }
        return Math.atan2(dz, dx);
    }

    private static void spawnFang(ServerLevel level, ServerPlayer owner, double x, double z,
            double minY, double maxY, float yRot, int warmupDelay) {
        // MutableBlockPos floors the doubles, so the scan starts in the block that contains maxY.
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(x, maxY, z);
        boolean foundGround = false;
        double groundOffset = 0.0;
        do {
            BlockPos below = cursor.below();
            BlockState belowState = level.getBlockState(below);
            // Ground is the first cell whose block below has a sturdy top face. A non-empty cell
            // there, such as a slab, lifts the fang to the top of its collision shape.
            if (belowState.isFaceSturdy(level, below, Direction.UP)) {
                if (!level.isEmptyBlock(cursor)) {
                    VoxelShape shape = level.getBlockState(cursor).getCollisionShape(level, cursor);
                    if (!shape.isEmpty()) {
                        // Offset within the cell, so a bottom slab gives 0.5.
                        groundOffset = shape.max(Direction.Axis.Y);
                    }
                }
                foundGround = true;
                break;
            }
            cursor.move(Direction.DOWN);
        } while (cursor.getY() >= Mth.floor(minY) - 1);

        // With no sturdy ground in range only this fang is skipped, and the rest of the row still
        // spawns.
        if (!foundGround) {
            return;
        }

        // The fang sits at the found cell's y plus the offset, with the player passed as its
        // owner.
        EvokerFangs fangs = new EvokerFangs(level, x, cursor.getY() + groundOffset, z, yRot, warmupDelay, owner);
        level.addFreshEntity(fangs);
    }
}
