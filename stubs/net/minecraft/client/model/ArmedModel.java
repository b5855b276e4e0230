// Stand-in for Minecraft's net.minecraft.client.model.ArmedModel: only what Fatepath calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.entity.HumanoidArm;

public interface ArmedModel {
    void translateToHand(HumanoidArm side, PoseStack poseStack);
}
