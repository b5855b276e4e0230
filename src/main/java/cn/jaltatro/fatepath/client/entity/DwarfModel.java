/*
 * Builds and animates a dwarf humanoid whose geometry is written in Y-up pixel units measured from
 * the feet. absPose, relPose and cube convert those units into vanilla's Y-down, pivot-relative
 * space. createBodyLayer puts the torso, head and both arms under a body group and hangs the legs
 * directly off root. The constructor looks the animated groups up by those same names, so renaming
 * a part breaks construction. setupAnim resets every pose each frame, shows or hides the beard
 * parts by variant, and swings the head and limbs; translateToHand lets held items follow the arm
 * transforms.
 */
package cn.jaltatro.fatepath.client.entity;

import cn.jaltatro.fatepath.entity.dwarf.DwarfEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Dwarf model authored in Y-up pixel coordinates measured from the feet of a
 * 30-pixel-tall figure; they are converted to vanilla's Y-down model space on build.
 */
public class DwarfModel extends HierarchicalModel<DwarfEntity> implements ArmedModel {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("fatepath", "dwarf"), "main");

    /**
     * absPose flips Y against this height, and DwarfRenderer uses it to lift the model so its feet
     * rest on the ground.
     */
    public static final float MODEL_HEIGHT_PIXELS = 30.0f;

    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart leftArm;
    private final ModelPart rightArm;
    private final ModelPart leftLeg;
    private final ModelPart rightLeg;
    private final ModelPart beard;
    private final ModelPart beardTip;
    private final ModelPart mustache;

    public DwarfModel(ModelPart root) {
        this.root = root;
        this.body = root.getChild("body");
        this.head = body.getChild("head");
        this.leftArm = body.getChild("left_arm");
        this.rightArm = body.getChild("right_arm");
        this.leftLeg = root.getChild("left_leg");
        this.rightLeg = root.getChild("right_leg");
        this.beard = head.getChild("beard");
        this.beardTip = head.getChild("beard_tip");
        this.mustache = head.getChild("mustache");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Pivots use Y-up pixel coordinates measured from the feet of the 30-pixel model.
        PartDefinition body = root.addOrReplaceChild("body", CubeListBuilder.create(), absPose(0, 10, 0));
        // cube takes absolute coordinates plus the owning group's absolute pivot, here (0, 10, 0),
        // and subtracts that pivot, so each child must repeat its group's pivot or its box is
        // shifted.
        body.addOrReplaceChild("torso", cube(4, -6.0f, 10.0f, -3.5f, 12.0f, 10.0f, 7.0f, 0, 10, 0), PartPose.ZERO);
        body.addOrReplaceChild("belt", cube(5, -6.3f, 10.0f, -3.8f, 12.6f, 2.5f, 7.6f, 0, 10, 0), PartPose.ZERO);
        body.addOrReplaceChild("buckle", cube(6, -1.5f, 10.3f, -4.2f, 3.0f, 1.9f, 0.7f, 0, 10, 0), PartPose.ZERO);

        // relPose(0, 10, 0) on top of body's absolute height 10 puts the neck pivot at absolute
        // height 20, which is the pivot every head cube passes as (0, 20, 0).
        PartDefinition head = body.addOrReplaceChild("head", CubeListBuilder.create(), relPose(0, 10, 0));
        head.addOrReplaceChild("skull", cube(1, -4.0f, 20.0f, -4.0f, 8.0f, 8.0f, 8.0f, 0, 20, 0), PartPose.ZERO);
        head.addOrReplaceChild("helmet", cube(3, -4.5f, 26.5f, -4.5f, 9.0f, 3.0f, 9.0f, 0, 20, 0), PartPose.ZERO);
        head.addOrReplaceChild("helmet_brim", cube(3, -5.0f, 26.0f, -5.0f, 10.0f, 1.0f, 10.0f, 0, 20, 0), PartPose.ZERO);
        head.addOrReplaceChild("nose", cube(1, -1.0f, 22.5f, -5.2f, 2.0f, 2.0f, 1.4f, 0, 20, 0), PartPose.ZERO);
        // beard, beard_tip and mustache must keep these names because the constructor fetches them
        // so setupAnim can hide them.
        head.addOrReplaceChild("beard", cube(2, -3.5f, 15.0f, -5.0f, 7.0f, 6.5f, 1.5f, 0, 20, 0), PartPose.ZERO);
        head.addOrReplaceChild("beard_tip", cube(2, -2.0f, 13.0f, -4.8f, 4.0f, 2.5f, 1.1f, 0, 20, 0), PartPose.ZERO);
        head.addOrReplaceChild("mustache", cube(2, -3.0f, 21.0f, -5.1f, 6.0f, 1.5f, 1.1f, 0, 20, 0), PartPose.ZERO);
        head.addOrReplaceChild("left_brow", cube(2, -3.2f, 25.2f, -4.15f, 2.7f, 1.0f, 0.25f, 0, 20, 0), PartPose.ZERO);
        head.addOrReplaceChild("right_brow", cube(2, 0.5f, 25.2f, -4.15f, 2.7f, 1.0f, 0.25f, 0, 20, 0), PartPose.ZERO);
        head.addOrReplaceChild("left_eye", cube(5, -2.5f, 23.5f, -4.15f, 1.5f, 1.3f, 0.2f, 0, 20, 0), PartPose.ZERO);
        head.addOrReplaceChild("right_eye", cube(5, 1.0f, 23.5f, -4.2f, 1.5f, 1.3f, 0.3f, 0, 20, 0), PartPose.ZERO);

        // The arm pivot lands at absolute (7, 19), body height 10 plus relative 9, which is the
        // pivot each left-arm cube repeats.
        PartDefinition leftArm = body.addOrReplaceChild("left_arm", CubeListBuilder.create(), relPose(7, 9, 0));
        leftArm.addOrReplaceChild("arm", cube(4, 6.0f, 10.0f, -2.5f, 4.5f, 10.0f, 5.0f, 7, 19, 0), PartPose.ZERO);
        leftArm.addOrReplaceChild("gauntlet", cube(3, 6.2f, 9.5f, -2.8f, 4.5f, 2.5f, 5.6f, 7, 19, 0), PartPose.ZERO);

        PartDefinition rightArm = body.addOrReplaceChild("right_arm", CubeListBuilder.create(), relPose(-7, 9, 0));
        // The right arm mirrors the left across X, including the pivot x of -7 that its cubes
        // pass.
        rightArm.addOrReplaceChild("arm", cube(4, -10.5f, 10.0f, -2.5f, 4.5f, 10.0f, 5.0f, -7, 19, 0), PartPose.ZERO);
        rightArm.addOrReplaceChild("gauntlet", cube(3, -10.7f, 9.5f, -2.8f, 4.5f, 2.5f, 5.6f, -7, 19, 0), PartPose.ZERO);

        // Legs hang off root, not body, so their poses are absolute and they do not inherit body
        // transforms.
        PartDefinition leftLeg = root.addOrReplaceChild("left_leg", CubeListBuilder.create(), absPose(2.5f, 10, 0));
        leftLeg.addOrReplaceChild("leg", cube(4, 0.5f, 0.0f, -2.5f, 5.0f, 10.0f, 5.0f, 2.5f, 10, 0), PartPose.ZERO);
        leftLeg.addOrReplaceChild("boot", cube(5, 0.2f, -0.3f, -2.8f, 5.6f, 3.8f, 6.0f, 2.5f, 10, 0), PartPose.ZERO);

        PartDefinition rightLeg = root.addOrReplaceChild("right_leg", CubeListBuilder.create(), absPose(-2.5f, 10, 0));
        rightLeg.addOrReplaceChild("leg", cube(4, -5.5f, 0.0f, -2.5f, 5.0f, 10.0f, 5.0f, -2.5f, 10, 0), PartPose.ZERO);
        rightLeg.addOrReplaceChild("boot", cube(5, -5.8f, -0.3f, -2.8f, 5.6f, 3.8f, 6.0f, -2.5f, 10, 0), PartPose.ZERO);

        // The 256x64 texture must contain every region that TEX_U and TEX_V point to.
        return LayerDefinition.create(mesh, 256, 64);
    }

    private static PartPose absPose(float x, float y, float z) {
        // Vanilla Y runs downward from the model's top, so an absolute height of 10 becomes an
        // offset of 30 - 10 = 20.
        return PartPose.offset(x, MODEL_HEIGHT_PIXELS - y, z);
    }

    private static PartPose relPose(float x, float y, float z) {
        // A child pivot is an offset from its parent's pivot, so only Y is negated and no base
        // height applies.
        return PartPose.offset(x, -y, z);
    }

    /**
     * Texture origins indexed by cube's textureIndex: indexes 0 and 1 share the origin (0, 0), and
     * index 6 is the only one on the lower row at v = 32.
     */
    private static final int[] TEX_U = {0, 0, 48, 96, 144, 192, 0};
    private static final int[] TEX_V = {0, 0, 0, 0, 0, 0, 32};

    private static CubeListBuilder cube(int textureIndex, float x, float y, float z,
                                        float sizeX, float sizeY, float sizeZ,
                                        float pivotX, float pivotY, float pivotZ) {
        // For the skull, x -4 under pivot x 0 stays -4, and y 20 with height 8 under pivot y 20
        // gives vanillaY = 20 - 28 = -8, so the box runs from the pivot up to 8 pixels above it.
        float vanillaX = x - pivotX;
        // The box's top edge is used because vanilla boxes extend downward in Y-up terms from
        // their origin.
        float vanillaY = pivotY - (y + sizeY);
        float vanillaZ = z - pivotZ;
        return CubeListBuilder.create()
                .texOffs(TEX_U[textureIndex], TEX_V[textureIndex])
                .addBox(vanillaX, vanillaY, vanillaZ, sizeX, sizeY, sizeZ, CubeDeformation.NONE);
    }

    @Override
    public ModelPart root() {
        return root;
    }

    @Override
    public void setupAnim(DwarfEntity entity, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float headYaw, float headPitch) {
        // Resetting first makes the rotations below replace last frame's pose instead of adding to
        // it.
        root().getAllParts().forEach(ModelPart::resetPose);
        boolean beard = entity.getVariant().showsBeard();
        this.beard.visible = beard;
        beardTip.visible = beard;
        mustache.visible = beard;

        head.yRot = headYaw * Mth.DEG_TO_RAD;
        head.xRot = headPitch * Mth.DEG_TO_RAD;
        // Arms swing with amplitude limbSwingAmount (2.0 × 0.5) and legs with 1.4 times it; the PI
        // phase shift keeps each arm opposite the leg on its own side.
        rightArm.xRot = Mth.cos(limbSwing * 0.6662f + Mth.PI) * 2.0f * limbSwingAmount * 0.5f;
        leftArm.xRot = Mth.cos(limbSwing * 0.6662f) * 2.0f * limbSwingAmount * 0.5f;
        rightLeg.xRot = Mth.cos(limbSwing * 0.6662f) * 1.4f * limbSwingAmount;
        leftLeg.xRot = Mth.cos(limbSwing * 0.6662f + Mth.PI) * 1.4f * limbSwingAmount;

        if (entity.isAggressive()) {
            // While aggressive, the right arm keeps half its swing and is raised forward by a
            // further 0.628 radians, about 36 degrees.
            rightArm.xRot = rightArm.xRot * 0.5f - 0.62831855f;
        }
    }

    @Override
    public void translateToHand(HumanoidArm side, PoseStack poseStack) {
        // The body transform is applied first because both arms are its children; without it, held
        // items would be placed as if the body had no transform.
        body.translateAndRotate(poseStack);
        (side == HumanoidArm.RIGHT ? rightArm : leftArm).translateAndRotate(poseStack);
    }
}
