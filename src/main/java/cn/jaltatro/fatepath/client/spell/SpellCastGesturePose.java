/*
 * Blends arm and body rotations toward target angles chosen by the gesture kind. The blend amount
 * is the gesture's envelope strength, and a small sine pulse is added on top. apply returns early
 * when strength is zero, leaving the existing rotations untouched; otherwise one of three pose
 * methods writes the model parts' fields in place. At strength 1 the targets replace the current
 * angles fully, and partial strengths give a proportional mix.
 */
package cn.jaltatro.fatepath.client.spell;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Body/arm pose offsets on top of vanilla animation.
 */
public final class SpellCastGesturePose {
    private SpellCastGesturePose() {
    }

    public static void apply(
        ModelPart rightArm,
        ModelPart leftArm,
        ModelPart body,
        SpellCastGestureClient.ActiveGesture state,
        float ageInTicks
    ) {
        float strength = state.envelope();
        if (strength <= 0.0f) {
            return;
        }
        // The pulse amplitude is 0.06 radians scaled by strength, with a period of about 11.4
        // ticks.
        float pulse = Mth.sin(ageInTicks * 0.55f) * 0.06f * strength;

        switch (state.gesture()) {
            case ONE_HAND -> applyOneHand(rightArm, leftArm, body, strength, pulse);
            case TWO_HAND -> applyTwoHands(rightArm, leftArm, body, strength, pulse);
            case CHANNEL_BEAM -> applyChannelBeam(rightArm, leftArm, body, strength, pulse);
            default -> {
            }
        }
    }

    private static void applyChannelBeam(ModelPart rightArm, ModelPart leftArm, ModelPart body, float strength, float pulse) {
        // The beam pose uses half the pulse, so both arms stay steadier while held forward.
        float castRot = -1.35f + pulse * 0.5f;
        rightArm.xRot = lerp(rightArm.xRot, castRot, strength);
        leftArm.xRot = lerp(leftArm.xRot, castRot, strength);
        rightArm.yRot = lerp(rightArm.yRot, -0.25f, strength);
        leftArm.yRot = lerp(leftArm.yRot, 0.25f, strength);
        rightArm.zRot = lerp(rightArm.zRot, -0.35f, strength);
        leftArm.zRot = lerp(leftArm.zRot, 0.35f, strength);
        body.xRot = lerp(body.xRot, -0.10f, strength * 0.5f);
    }

    private static void applyOneHand(ModelPart rightArm, ModelPart leftArm, ModelPart body, float strength, float pulse) {
        rightArm.xRot = lerp(rightArm.xRot, -1.75f + pulse, strength);
        rightArm.yRot = lerp(rightArm.yRot, -0.35f, strength);
        rightArm.zRot = lerp(rightArm.zRot, -0.20f, strength);
        // The off arm follows at only 35% of the strength, so it lifts slightly.
        leftArm.xRot = lerp(leftArm.xRot, -0.35f, strength * 0.35f);
        leftArm.zRot = lerp(leftArm.zRot, 0.15f, strength * 0.35f);
        body.xRot = lerp(body.xRot, -0.08f, strength * 0.5f);
    }

    private static void applyTwoHands(ModelPart rightArm, ModelPart leftArm, ModelPart body, float strength, float pulse) {
        float castRot = -1.85f + pulse;
        rightArm.xRot = lerp(rightArm.xRot, castRot, strength);
        leftArm.xRot = lerp(leftArm.xRot, castRot, strength);
        rightArm.yRot = lerp(rightArm.yRot, -0.45f, strength);
        leftArm.yRot = lerp(leftArm.yRot, 0.45f, strength);
        rightArm.zRot = lerp(rightArm.zRot, -0.55f, strength);
        leftArm.zRot = lerp(leftArm.zRot, 0.55f, strength);
        body.xRot = lerp(body.xRot, -0.12f, strength * 0.65f);
    }

    /**
     * Mth.lerp takes the amount first, e.g. lerp(0, −1.35, 0.5) gives −0.675.
     */
    private static float lerp(float from, float to, float amount) {
        return Mth.lerp(amount, from, to);
    }
}
