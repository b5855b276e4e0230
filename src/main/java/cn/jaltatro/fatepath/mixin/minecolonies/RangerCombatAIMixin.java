/*
 * Hooks the start of a MineColonies ranger guard's doAttack so the citizen can cast a job spell
 * instead of shooting, with logic matching the druid hook. The attacking mob comes from
 * TargetAIAccessor and goes with the target to JobMagicCombat.tryCastForCitizen; only a successful
 * cast that replaces the attack triggers a swing, the follow-up, and cancellation of the original
 * attack. The follow-up uses reflection to call removeCurrentTarget on the threat table and to add
 * experience to the citizen.
 */
package cn.jaltatro.fatepath.mixin.minecolonies;

import cn.jaltatro.fatepath.compat.minecolonies.JobMagicCombat;
import cn.jaltatro.fatepath.compat.minecolonies.JobMagicService;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.minecolonies.core.entity.ai.workers.guard.RangerCombatAI", remap = false)
public abstract class RangerCombatAIMixin {

    @Inject(method = "doAttack", at = @At("HEAD"), cancellable = true, remap = false)
    private void fatepath$jobMagic(LivingEntity target, CallbackInfo ci) {
        // Without a user the original attack runs unchanged.
        Mob user = ((TargetAIAccessor) (Object) this).fatepath$getUser();
        if (user == null) {
            return;
        }

        JobMagicService.CastResult result = JobMagicCombat.tryCastForCitizen(user, target);
        // A successful cast that does not replace the attack still lets the normal attack run
        // afterwards.
        if (result.success() && result.replaceAttack()) {
            user.swing(InteractionHand.MAIN_HAND);
            fatepath$afterHostileCast(user);
            ci.cancel();
        }
    }

    // Looked up reflectively so the mixin does not depend on MineColonies classes at compile time
    private static void fatepath$afterHostileCast(LivingEntity living) {
        if (!(living instanceof Mob mob)) {
            return;
        }

        try {
            // Kept in its own try block so a missing threat-table method does not stop the
            // experience step below.
            Object threatTable = mob.getClass().getMethod("getThreatTable").invoke(mob);
            if (threatTable != null) {
                threatTable.getClass().getMethod("removeCurrentTarget").invoke(threatTable);
            }
        } catch (ReflectiveOperationException ignored) {
        }

        try {
            Object citizenData = living.getClass().getMethod("getCitizenData").invoke(living);
            // A null citizen data ends the follow-up before any experience is given; the value is
            // not used otherwise.
            if (citizenData == null) {
                return;
            }

            // The experience handler belongs to the citizen entity, not to its citizen data.
            Object xpHandler = living.getClass().getMethod("getCitizenExperienceHandler").invoke(living);
            if (xpHandler != null) {
                // Each replacing cast adds 0.05 experience; the lookup needs a method taking
                // exactly a double, and any lookup or call failure is swallowed.
                xpHandler.getClass().getMethod("addExperience", double.class).invoke(xpHandler, 0.05D);
            }
        } catch (ReflectiveOperationException ignored) {
        }
    }
}
