/*
 * Draws the gem stacks held by a quartz pedestal above its block, using level game time plus the
 * partial tick as a smooth clock. A single gem spins in place over the center. Two or more are
 * spaced evenly on one circle and revolve together, each turned with its orbit position. Each gem
 * is drawn between its own push and pop, so one gem's transforms never carry over to the next.
 */
package cn.jaltatro.fatepath.client.block;

import cn.jaltatro.fatepath.block.QuartzPedestalBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 石英台的方块实体渲染器。
 * <p>
 * 每颗铭石以 {@link ItemDisplayContext#FIXED 固定} 模式渲染。
 * 一颗铭石立在台心并原地自转；多颗铭石在台面上方以恒定半径
 * 绕竖直轴匀速旋转。
 */
public class QuartzPedestalRenderer implements BlockEntityRenderer<QuartzPedestalBlockEntity> {

    /** 多颗铭石时绕中心旋转的轨道半径（方块单位）。 */
    private static final float ORBIT_RADIUS = 0.38f;

    /** 多颗铭石时的公转速度（度 / tick）。 */
    private static final float ORBIT_SPEED = 2.0f;

    public QuartzPedestalRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(QuartzPedestalBlockEntity be,
                       float partialTick,
                       PoseStack poseStack,
                       MultiBufferSource bufferSource,
                       int packedLight,
                       int packedOverlay) {
        List<ItemStack> gems = be.getGems();
        if (gems.isEmpty()) return;

        Level level = be.getLevel();
        // With no level the clock stays at 0, so the gems still draw, moved only by partialTick.
        long gameTime = level == null ? 0L : level.getGameTime();
        float t = gameTime + partialTick;

        // 所有铭石共用的轻微上下浮动。
        float bob = Mth.sin(t / 10f) * 0.04f;

        ItemRenderer itemRenderer = Minecraft.getInstance().getItemRenderer();
        int count = gems.size();

        for (int i = 0; i < count; i++) {
            ItemStack stack = gems.get(i);
            // Empty stacks are skipped but still count toward count, so they keep their share of
            // the ring and leave a gap.
            if (stack.isEmpty()) continue;

            poseStack.pushPose();
            if (count == 1) {
                // 单颗铭石：立在台心并原地自转。
                poseStack.translate(0.5, 1.28 + bob, 0.5);
                // 1.5 degrees per tick, one full turn every 240 ticks.
                poseStack.mulPose(Axis.YP.rotationDegrees(t * 1.5f));
            } else {
                // 多颗铭石：绕台心匀速旋转，
                // 相位步进 360°/N，确保每颗在环上占一等份。
                float angle = t * ORBIT_SPEED + (360f / count) * i;
                // With 3 gems at t = 0 the angles are 0, 120 and 240 degrees, and the first gem
                // sits at x = 0.5 + 0.38 = 0.88, z = 0.5.
                float rad = angle * Mth.DEG_TO_RAD;
                double x = 0.5 + ORBIT_RADIUS * Mth.cos(rad);
                double z = 0.5 + ORBIT_RADIUS * Mth.sin(rad);
                poseStack.translate(x, 1.28 + bob, z);
                // Yaw follows the orbit angle, so each gem turns with its place on the ring
                // instead of keeping one fixed facing.
                poseStack.mulPose(Axis.YN.rotationDegrees(angle + 90f));
            }
            // Scaling after the translate shrinks only the item itself, not its offset from the
            // pedestal center.
            poseStack.scale(0.4f, 0.4f, 0.4f);
            // 每颗铭石使用基于方块位置和序号的稳定 seed。
            itemRenderer.renderStatic(stack, ItemDisplayContext.FIXED,
                    packedLight, packedOverlay, poseStack, bufferSource, level,
                    (int) (be.getBlockPos().asLong() + i));
            poseStack.popPose();
        }
    }
}
