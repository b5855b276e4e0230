/*
 * Computes time-based animation curves for an active spell from the ticks elapsed since its start
 * plus the partial tick. The effect intensity starts at 0.1 and rises with a quadratic ease-in to
 * 0.5 over the ramp. It then climbs linearly to 0.7 through the steady window and eases out to
 * zero at the end of the duration. The revolution angle is the exact integral of that same speed
 * curve, so a change in angular speed shifts the pace without a jump in angle. The ramp length is
 * shared by every curve and is min(100, 20% of duration).
 */
package cn.jaltatro.fatepath.spell;

import net.minecraft.util.Mth;

/**
 * 法术动画曲线：缓入缓出的效果强度与公转角计算.
 */
public final class SpellAnimationUtil {
    /**
     * Upper bound on the ramp: a 200-tick spell ramps for 40 ticks, while a 1000-tick spell ramps
     * for 100.
     */
    private static final float RAMP_TICKS = 100f;
    /** 效果强度低于此阈值视为未激活 */
    private static final float MIN_ACTIVE_INTENSITY = 0.08f;
    /** 拉入螺旋基础圈数 */
    private static final float PULL_SPIRAL_TURNS = 1.75f;

    /**
     * These three levels are both the intensity keyframes and the multipliers of angular speed in
     * the revolution integral, so changing one changes both curves.
     */
    private static final float EFFECT_START = 0.1f;
    private static final float EFFECT_AFTER_FADE_IN = 0.5f;
    private static final float EFFECT_STEADY_PEAK = 0.7f;

    private SpellAnimationUtil() {
    }

    public static float intensity(ActiveSpell spell, long gameTime, float partialTick) {
        return effectStrength(spell, gameTime, partialTick);
    }

    /** 轨道混合（0 螺旋拉入 … 1 完整公转） */
    public static float orbitBlend(ActiveSpell spell, long gameTime, float partialTick) {
        float elapsed = (gameTime - spell.startTick()) + partialTick;
        float duration = spell.durationTicks();
        // At or before the start tick and at or after the end, the curve is flat zero.
        if (elapsed <= 0f || elapsed >= duration) {
            return 0f;
        }
        float ramp = rampTicks(spell);
        if (elapsed < ramp) {
            return easeIn(elapsed / ramp);
        }
        return 1f;
    }

    private static float effectStrength(ActiveSpell spell, long gameTime, float partialTick) {
        float elapsed = (gameTime - spell.startTick()) + partialTick;
        float duration = spell.durationTicks();
        if (elapsed <= 0f || elapsed >= duration) {
            return 0f;
        }
        float ramp = rampTicks(spell);
        float steadyEnd = duration - ramp;
        if (elapsed < ramp) {
            float t = easeIn(elapsed / ramp);
            return Mth.lerp(t, EFFECT_START, EFFECT_AFTER_FADE_IN);
        }
        // At elapsed == steadyEnd the fade-out term is easeOut(1) = 1, giving 0.7, which matches
        // the steady segment's end value, so the curve has no step.
        if (elapsed > steadyEnd) {
            float t = easeOut((duration - elapsed) / ramp);
            return EFFECT_STEADY_PEAK * t;
        }
        // The divisor is duration - 2·ramp, at least 60% of the duration because the ramp is
        // capped at 20%, so it is non-zero for a positive duration.
        float steadyProgress = (elapsed - ramp) / (steadyEnd - ramp);
        return Mth.lerp(steadyProgress, EFFECT_AFTER_FADE_IN, EFFECT_STEADY_PEAK);
    }

    /**
     * 公转累计角度（与当前角速度配套积分，调速时无相位跳变）。
     */
    public static float integratedRevolution(ActiveSpell spell, long gameTime, float partialTick) {
        float elapsed = (gameTime - spell.startTick()) + partialTick;
        float duration = spell.durationTicks();
        float omega = spell.angularSpeed();
        float ramp = rampTicks(spell);
        // Clamping freezes the angle at its final value after the spell ends and at zero before it
        // starts.
        elapsed = Mth.clamp(elapsed, 0f, duration);

        float steadyEnd = duration - ramp;
        float steadyDuration = steadyEnd - ramp;
        float speedSpan = EFFECT_AFTER_FADE_IN - EFFECT_START;

        if (elapsed <= ramp) {
            // This is the integral of ω·(0.1 + 0.4·(e/ramp)²), the eased ramp speed.
            return omega * (EFFECT_START * elapsed + speedSpan * elapsed * elapsed * elapsed / (3f * ramp * ramp));
        }
        float angleAtRampEnd = omega * ramp * (EFFECT_START + speedSpan / 3f);

        if (elapsed <= steadyEnd) {
            float s = elapsed - ramp;
            float steadySpeedSpan = EFFECT_STEADY_PEAK - EFFECT_AFTER_FADE_IN;
            return angleAtRampEnd + omega * (EFFECT_AFTER_FADE_IN * s + steadySpeedSpan * s * s / (2f * steadyDuration));
        }

        // 稳定段平均速度为 0.5 与 0.7 的中值
        float angleAtSteadyEnd = angleAtRampEnd + omega * steadyDuration * 0.6f;
        float downElapsed = elapsed - steadyEnd;
        // Fade-out speed is 0.7·(1 − (x/ramp)²) with x ticks past steadyEnd, whose integral is
        // 0.7·(x − x³/(3·ramp²)).
        return angleAtSteadyEnd + omega * EFFECT_STEADY_PEAK * (downElapsed - downElapsed * downElapsed * downElapsed / (3f * ramp * ramp));
    }

    /**
     * 拉入阶段：slot 角随轨道混合作螺旋旋转。
     *
     * @param slotPhase  该球在完整公转中的初始角
     * @param orbitBlend 0 = 几乎在目标处螺旋 … 1 = 已进入轨道
     * @param ring       法术内第几圈（外圈螺旋稍多）
     * @return 拉入阶段的公转角
     */
    public static float spiralPullAngle(float slotPhase, float orbitBlend, int ring) {
        // Each ring adds 0.15 turns: ring 0 spirals 1.75 turns and ring 2 spirals 2.05 turns over
        // the whole pull-in.
        float turns = PULL_SPIRAL_TURNS + ring * 0.15f;
        return slotPhase + orbitBlend * turns * Mth.TWO_PI;
    }

    /**
     * The threshold sits below the 0.1 start level, so this is true from the first tick and turns
     * false only late in the fade-out.
     */
    public static boolean isEffectivelyActive(ActiveSpell spell, long gameTime, float partialTick) {
        return intensity(spell, gameTime, partialTick) >= MIN_ACTIVE_INTENSITY;
    }

    private static float rampTicks(ActiveSpell spell) {
        // For example, a 300-tick spell gives min(100, 60) = 60 ticks.
        return Math.min(RAMP_TICKS, spell.durationTicks() * 0.2f);
    }

    private static float easeIn(float t) {
        // Clamping keeps out-of-range inputs on the 0–1 output range.
        t = Mth.clamp(t, 0f, 1f);
        return t * t;
    }

    private static float easeOut(float t) {
        t = Mth.clamp(t, 0f, 1f);
        float inv = 1f - t;
        // Fast at first and flat near t = 1; for example, t = 0.5 gives 0.75.
        return 1f - inv * inv;
    }
}
