// Stand-in for Minecraft's net.minecraft.client.renderer.entity.ItemRenderer: only what Fatepath calls. Item drawing is a no-op.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    public void renderStatic(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay,
                             PoseStack poseStack, MultiBufferSource bufferSource, Level level, int seed) {
    }
}
