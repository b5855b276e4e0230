// Stand-in for Minecraft's net.minecraft.client.model.HumanoidModel: only what Fatepath's mixin names (the parts and their pose).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;

    public HumanoidModel(ModelPart root) {
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
    }

    /** The plain pose: the parts back to their initial pose (no walking or looking animation in the stand-in). */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        body.resetPose();
        rightArm.resetPose();
        leftArm.resetPose();
    }
}
