// Stand-in for Minecraft's net.minecraft.client.model.HumanoidModel: only what Fatepath's mixin names (the parts and their pose).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart head;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;

    public HumanoidModel(ModelPart root) {
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
    }

    /** The plain pose: parts back to their initial pose, the head turned by yaw and pitch (degrees). */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        head.resetPose();
        body.resetPose();
        rightArm.resetPose();
        leftArm.resetPose();
        head.yRot = (float) Math.toRadians(netHeadYaw);
        head.xRot = (float) Math.toRadians(headPitch);
    }
}
