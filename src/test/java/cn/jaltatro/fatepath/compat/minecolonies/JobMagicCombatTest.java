/*
 * Exercises the MineColonies job magic bridge and mixins without MineColonies present. Citizen and
 * Data expose the method chain the bridge reads, DruidAI and RangerAI extend the mixin classes and
 * supply the guard through TargetAIAccessor, and attack calls the mixin's injected handler by
 * reflection with a cancellable CallbackInfo. The druid test expects the attack to be cancelled,
 * experience to be added and mana to be spent. The ranger test expects mana to be spent while the
 * attack goes on, and expects JobMagicCombat.tryCastForCitizen to refuse a fellow citizen as a
 * target and a farmer as a caster.
 */
package cn.jaltatro.fatepath.compat.minecolonies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.jaltatro.fatepath.mana.EntityManaService;
import cn.jaltatro.fatepath.mixin.minecolonies.DruidCombatAIMixin;
import cn.jaltatro.fatepath.mixin.minecolonies.RangerCombatAIMixin;
import cn.jaltatro.fatepath.mixin.minecolonies.TargetAIAccessor;
import cn.jaltatro.fatepath.testing.TestServer;

import java.lang.reflect.Method;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Guard attacks as the MineColonies mixins turn them into job magic (MineColonies itself is absent: read by reflection). */
class JobMagicCombatTest {

    /** A colony citizen as the bridge and mixins read it: getCitizenData().getJob().getJobRegistryEntry().getKey(); experience on the entity. */
    public static class Citizen extends PathfinderMob {
        /**
         * Namespace minecolonies with the job name as its path; citizen() sets it after spawning.
         */
        public ResourceLocation job;
        /**
         * Starts at 0 and grows only through addExperience.
         */
        public double experience;

        public Citizen(EntityType<? extends Citizen> type, Level level) {
            super(type, level);
        }

        public Data getCitizenData() {
            return new Data(job);
        }

        /**
         * Returns this, so experience calls land on the entity itself.
         */
        public Citizen getCitizenExperienceHandler() {
            return this;
        }

        public void addExperience(double amount) {
            experience += amount;
        }
    }

    /** The citizen data: its job, and no experience handler (MineColonies keeps that on the entity). */
    public record Data(ResourceLocation job) {
        /**
         * Both getters return this, so the chained calls reach getKey on the same record.
         */
        public Data getJob() {
            return this;
        }

        public Data getJobRegistryEntry() {
            return this;
        }

        public ResourceLocation getKey() {
            return job;
        }
    }

    /** The guard AIs once the mixins are applied: TargetAI's user read through the accessor. */
    static class DruidAI extends DruidCombatAIMixin implements TargetAIAccessor {
        final Mob user;

        DruidAI(Mob user) {
            this.user = user;
        }

        @Override
        public Mob fatepath$getUser() {
            return user;
        }
    }

    static class RangerAI extends RangerCombatAIMixin implements TargetAIAccessor {
        final Mob user;

        RangerAI(Mob user) {
            this.user = user;
        }

        @Override
        public Mob fatepath$getUser() {
            return user;
        }
    }

    /**
     * Fixes y at 64 and z at 40, so tests choose only x and, through it, the distances between
     * entities.
     */
    private static <T extends Entity> T spawn(ServerLevel level, T entity, double x) {
        entity.setPos(x, 64, 40);
        level.addFreshEntity(entity);
        return entity;
    }

    private static Citizen citizen(ServerLevel level, String job, double x) {
        // Each citizen gets a new EntityType of its own, 0.6 wide and 1.95 tall.
        Citizen citizen = spawn(level, new Citizen(new EntityType<>(Citizen::new, 0.6F, 1.95F), level), x);
        citizen.job = ResourceLocation.fromNamespaceAndPath("minecolonies", job);
        return citizen;
    }

    private static Zombie zombie(ServerLevel level, double x) {
        return spawn(level, new Zombie(new EntityType<>(Zombie::new, 0.6F, 1.95F), level), x);
    }

    /** The guard AI's doAttack(target), as far as the mixin's HEAD injection runs. */
    private static CallbackInfo attack(Object combatAi, LivingEntity target) throws Exception {
        // The handler is declared on the mixin class, which is the test class's superclass, and is
        // looked up by name; setAccessible lets the reflective call through whatever its access
        // modifier is.
        Method jobMagic = combatAi.getClass().getSuperclass().getDeclaredMethod("fatepath$jobMagic", LivingEntity.class, CallbackInfo.class);
        jobMagic.setAccessible(true);
        // The second argument makes the callback cancellable, so isCancelled reports whether the
        // handler cancelled doAttack.
        CallbackInfo ci = new CallbackInfo("doAttack", true);
        jobMagic.invoke(combatAi, target, ci);
        return ci;
    }

    @Test
    void druidGuardCastsItsJobSpellInsteadOfAttacking() throws Exception {
        ServerLevel level = TestServer.get().server.overworld();
        Citizen druid = citizen(level, "druid", 0);

        // The druid and the zombie stand 6 blocks apart along x.
        assertTrue(attack(new DruidAI(druid), zombie(level, 6)).isCancelled());
        // 0.05 is the experience the druid gains from its cast, compared within 1e-9.
        assertEquals(0.05, druid.experience, 1e-9);
        // A current mana below 100 is taken as proof that the cast spent mana.
        assertTrue(EntityManaService.getCurrent(druid) < 100);
    }

    @Test
    void rangerCastsButStillAttacksAndNoMagicForFriendsOrOtherJobs() throws Exception {
        ServerLevel level = TestServer.get().server.overworld();
        Citizen ranger = citizen(level, "ranger", 20);
        Citizen farmer = citizen(level, "farmer", 30);
        // The farmer, 10 blocks away along x, is refused as a target for the ranger, and the
        // farmer's own job gives no cast against a zombie.
        assertFalse(JobMagicCombat.tryCastForCitizen(ranger, farmer).success());
        assertFalse(JobMagicCombat.tryCastForCitizen(farmer, zombie(level, 34)).success());

        // The ranger's attack is not cancelled even though mana is spent, so its cast runs
        // alongside the normal attack.
        assertFalse(attack(new RangerAI(ranger), zombie(level, 26)).isCancelled());
        assertTrue(EntityManaService.getCurrent(ranger) < 100);
    }
}
