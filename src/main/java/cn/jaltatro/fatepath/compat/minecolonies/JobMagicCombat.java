/*
 * Lets colony citizens cast job magic by reaching MineColonies through reflection, so no
 * compile-time link to it is needed. tryCastForCitizen checks the target, resolves the caster's
 * job id and looks up that job's magic config. For hostile-only configs it also checks the
 * target's hostility before handing off to JobMagicService. The reflected job data accessor and
 * guard targeting method are cached in static fields after the first successful lookup.
 */
package cn.jaltatro.fatepath.compat.minecolonies;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.annotation.Nullable;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;

/**
 * Reflection bridge to MineColonies guard combat APIs.
 * All access degrades to vanilla behavior when classes are missing or calls fail.
 */
public final class JobMagicCombat {

    private static final String GUARD_AI = "com.minecolonies.core.entity.ai.workers.guard.AbstractEntityAIGuard";
    private static final String CITIZEN = "com.minecolonies.api.entity.citizen.AbstractEntityCitizen";

    /**
     * Both caches start null and are filled lazily; a failed lookup leaves them null, so the next
     * call tries again.
     */
    private static Method isAttackableTarget;
    private static EntityDataAccessor<String> dataJob;

    private JobMagicCombat() {}

    /**
     * Reads the job id from the citizen's synced DATA_JOB entity data and returns null for
     * entities that are not citizens. An empty job string, an unparsable id or any reflection
     * failure falls through to the citizen-data path.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static ResourceLocation resolveJobId(LivingEntity citizen) {
        try {
            if (dataJob == null) {
                Field field = Class.forName(CITIZEN).getField("DATA_JOB");
                dataJob = (EntityDataAccessor<String>) field.get(null);
            }
            Class<?> citizenClass = Class.forName(CITIZEN);
            if (!citizenClass.isInstance(citizen)) {
                return null;
            }
            String job = citizen.getEntityData().get(dataJob);
            if (job == null || job.isEmpty()) {
                return resolveJobIdViaCitizenData(citizen);
            }
            return ResourceLocation.parse(job);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return resolveJobIdViaCitizenData(citizen);
        }
    }

    /**
     * Walks getCitizenData, getJob, getJobRegistryEntry and getKey by reflection; a null at any
     * step or any exception yields null. A key that is not already a ResourceLocation is parsed
     * from its string form.
     */
    @Nullable
    private static ResourceLocation resolveJobIdViaCitizenData(LivingEntity citizen) {
        try {
            Object citizenData = citizen.getClass().getMethod("getCitizenData").invoke(citizen);
            if (citizenData == null) {
                return null;
            }
            Object job = citizenData.getClass().getMethod("getJob").invoke(citizenData);
            if (job == null) {
                return null;
            }
            Object entry = job.getClass().getMethod("getJobRegistryEntry").invoke(job);
            if (entry == null) {
                return null;
            }
            Object key = entry.getClass().getMethod("getKey").invoke(entry);
            if (key instanceof ResourceLocation location) {
                return location;
            }
            return key != null ? ResourceLocation.parse(key.toString()) : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /**
     * @return true when MineColonies allows the citizen to target this entity; falls back to {@link Enemy} when reflection fails.
     */
    public static boolean isHostileTarget(LivingEntity user, LivingEntity target) {
        try {
            if (isAttackableTarget == null) {
                Class<?> guardAi = Class.forName(GUARD_AI);
                Class<?> citizen = Class.forName(CITIZEN);
                isAttackableTarget = guardAi.getMethod("isAttackableTarget", citizen, LivingEntity.class);
            }
            Class<?> citizenClass = Class.forName(CITIZEN);
            // A non-citizen user gets false here; the Enemy fallback applies only when the
            // reflective lookup or call throws one of the caught exceptions.
            if (!citizenClass.isInstance(user)) {
                return false;
            }
            // A null receiver means the guard AI method is invoked as static; any non-Boolean
            // result counts as not attackable.
            Object result = isAttackableTarget.invoke(null, user, target);
            return result instanceof Boolean b && b;
        } catch (ReflectiveOperationException | ClassCastException e) {
            return target instanceof Enemy;
        }
    }

    /**
     * Each failed check returns FAIL before JobMagicService runs, so the mana profile and the
     * spell pick are reached only by a living target and a configured job. For hostile-only jobs,
     * the target must also pass the hostility check.
     */
    public static JobMagicService.CastResult tryCastForCitizen(LivingEntity caster, LivingEntity target) {
        if (target == null || !target.isAlive()) {
            return JobMagicService.CastResult.FAIL;
        }
        ResourceLocation jobId = resolveJobId(caster);
        if (jobId == null) {
            return JobMagicService.CastResult.FAIL;
        }
        JobMagicDefinition definition = JobMagicRegistry.get(jobId).orElse(null);
        if (definition == null) {
            return JobMagicService.CastResult.FAIL;
        }
        if (definition.hostileOnly() && !isHostileTarget(caster, target)) {
            return JobMagicService.CastResult.FAIL;
        }
        return JobMagicService.tryCastRandomResult(caster, definition, target);
    }
}
