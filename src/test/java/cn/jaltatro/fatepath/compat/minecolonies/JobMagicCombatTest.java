package cn.jaltatro.fatepath.compat.minecolonies;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.jaltatro.fatepath.mana.EntityManaService;
import cn.jaltatro.fatepath.testing.TestServer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class JobMagicCombatTest {

    /** A colony citizen as the bridge reads it without MineColonies: getCitizenData().getJob().getJobRegistryEntry().getKey(). */
    public static class Citizen extends PathfinderMob {
        public ResourceLocation job;

        public Citizen(EntityType<? extends Citizen> type, Level level) {
            super(type, level);
        }

        public Citizen getCitizenData() {
            return this;
        }

        public Citizen getJob() {
            return this;
        }

        public Citizen getJobRegistryEntry() {
            return this;
        }

        public ResourceLocation getKey() {
            return job;
        }
    }

    private static <T extends net.minecraft.world.entity.Entity> T spawn(ServerLevel level, T entity, double x) {
        entity.setPos(x, 64, 0);
        level.addFreshEntity(entity);
        return entity;
    }

    private static Citizen citizen(ServerLevel level, String job, double x) {
        Citizen citizen = spawn(level, new Citizen(new EntityType<>(Citizen::new, 0.6F, 1.95F), level), x);
        citizen.job = ResourceLocation.fromNamespaceAndPath("minecolonies", job);
        return citizen;
    }

    @Test
    void guardCitizenCastsItsJobSpellAtAHostileAndItsManaRegenerates() {
        TestServer test = TestServer.get();
        ServerLevel level = test.server.overworld();
        Citizen druid = citizen(level, "druid", 0);
        Zombie zombie = spawn(level, new Zombie(new EntityType<>(Zombie::new, 0.6F, 1.95F), level), 6);

        JobMagicService.CastResult result = JobMagicCombat.tryCastForCitizen(druid, zombie);
        assertTrue(result.success());
        float spent = EntityManaService.getCurrent(druid);
        assertTrue(spent < 100);
        test.tick(20);
        assertTrue(EntityManaService.getCurrent(druid) > spent);
    }

    @Test
    void castRefusesNonHostileTargetsAndJobsWithoutMagic() {
        ServerLevel level = TestServer.get().server.overworld();
        Citizen ranger = citizen(level, "ranger", 20);
        Citizen farmer = citizen(level, "farmer", 26);
        assertFalse(JobMagicCombat.tryCastForCitizen(ranger, farmer).success());
        assertFalse(JobMagicCombat.tryCastForCitizen(farmer, ranger).success());
    }
}
