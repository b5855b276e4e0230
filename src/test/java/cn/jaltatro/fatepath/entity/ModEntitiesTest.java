/*
 * Drives the mod's entities inside one shared running server: each test lays a stone floor at its
 * own x (6000, 6100, 6200, 6300) so its mobs and blocks sit apart from the other tests', spawns
 * zombies or mod entities around a player, advances the server a fixed number of ticks, then
 * checks health, effects, removal and queued packets. The helpers at, put and hurt all work on the
 * player's level, so put and at must be given a player that at returned.
 */
package cn.jaltatro.fatepath.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import cn.jaltatro.fatepath.entity.devour.DevourSlimeEntity;
import cn.jaltatro.fatepath.entity.dwarf.DwarfEntity;
import cn.jaltatro.fatepath.entity.dwarf.DwarfVariant;
import cn.jaltatro.fatepath.network.SpellNetworking;
import cn.jaltatro.fatepath.testing.TestServer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

/** The mod's entity types: projectile hits, the devour slime, the dwarf and placements. */
class ModEntitiesTest {
    private static final TestServer GAME = TestServer.get();

    /**
     * Builds an id in the fatepath namespace, so id("fireball") gives fatepath:fireball.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("fatepath", path);
    }

    /** A player at (x, 64, 0) on a stone floor, looking along +z. */
    private static ServerPlayer at(double x) {
        ServerPlayer p = GAME.plainPlayer();
        // The floor covers x−6..x+6 and z −6..12 at y 63, so an entity put at z 20 stands off it.
        for (int dx = -6; dx <= 6; dx++) {
            for (int dz = -6; dz <= 12; dz++) {
                p.level().setBlockAndUpdate(new BlockPos((int) x + dx, 63, dz), Blocks.STONE.defaultBlockState());
            }
        }
        p.moveTo(x, 64, 0, 0, 0);
        return p;
    }

    private static <T extends Entity> T put(ServerPlayer p, EntityType<T> type, double dx, double dz) {
        // The player's x is added to dx, but dz is used as an absolute z; this only acts as an
        // offset because at() leaves the player at z 0.
        T e = type.create(p.level());
        e.moveTo(p.getX() + dx, 64, dz, 0, 0);
        p.level().addFreshEntity(e);
        return e;
    }

    private static boolean hurt(Zombie z) {
        // True once any damage has taken health below max; a zombie at full health gives false.
        return z.getHealth() < z.getMaxHealth();
    }

    @Test
    void fireballPiercesAndItsBlastOnlyHurtsEntities() {
        ServerPlayer p = at(6000);
        // First and second stand in the fireball's path at z 3 and 6, third far ahead at z 20, and
        // beside is 2.5 blocks off the path, reachable only by the blast.
        Zombie first = put(p, EntityType.ZOMBIE, 0, 3), second = put(p, EntityType.ZOMBIE, 0, 6), third = put(p, EntityType.ZOMBIE, 0, 20);
        Zombie beside = put(p, EntityType.ZOMBIE, 2.5, 3);
        // Emptied first so the later anyMatch sees only packets sent during this shot.
        NetworkRegistry.SENT_TO_CLIENTS.clear();
        float health = p.getHealth();
        FireballProjectile fireball = new FireballProjectile(p.level(), p, id("fireball"), 3);
        fireball.setPos(p.getX(), 65, 1);
        // Fired straight along +z with no spread; at 1.5 blocks a tick, 16 ticks give 24 blocks
        // against the 19 out to the third zombie, so its staying unhurt comes from the hit limit
        // and not from range.
        fireball.shoot(0, 0, 1, 1.5F, 0);
        p.level().addFreshEntity(fireball);
        GAME.tick(16);
        assertTrue(hurt(first) && hurt(second) && first.isOnFire(), "pierce 1 hits two");
        assertFalse(hurt(third), "the second hit ends it");
        assertTrue(hurt(beside), "area blast");
        // The caster's health is unchanged, so the blast spares its owner.
        assertEquals(health, p.getHealth());
        // The stone under the first zombie at z 3 is still there, so the blast breaks no blocks.
        assertTrue(p.level().getBlockState(BlockPos.containing(p.getX(), 63, 3)).is(Blocks.STONE));
        assertTrue(fireball.isRemoved());
        assertTrue(NetworkRegistry.SENT_TO_CLIENTS.stream().anyMatch(m -> m instanceof SpellNetworking.FireballExplosionPayload));
    }

    @Test
    void iceConeSlowsRadiantBoltHurtsLightningArrowStrikes() {
        ServerPlayer p = at(6100);
        // One zombie at z 4 in each of three lanes (x+0, x+3, x−3), and each projectile flies
        // straight down its own lane, so each zombie can only be hit by that lane's projectile.
        Zombie a = put(p, EntityType.ZOMBIE, 0, 4), b = put(p, EntityType.ZOMBIE, 3, 4), c = put(p, EntityType.ZOMBIE, -3, 4);
        IceConeProjectile cone = new IceConeProjectile(p.level(), p, id("ice_cone"), 1);
        cone.setPos(p.getX(), 65, 1);
        cone.shoot(0, 0, 1, 1, 0);
        p.level().addFreshEntity(cone);
        RadiantBoltProjectile bolt = new RadiantBoltProjectile(p.level(), p, id("radiant_lance"), 1);
        bolt.setPos(p.getX() + 3, 65, 1);
        bolt.shoot(0, 0, 1, 1, 0);
        p.level().addFreshEntity(bolt);
        LightningArrowProjectile arrow = new LightningArrowProjectile(p.level(), p, id("lightning_bolt"), 1);
        arrow.setPos(p.getX() - 3, 65, 1);
        arrow.shoot(0, 0, 1, 1, 0);
        p.level().addFreshEntity(arrow);
        // Six ticks at speed 1 from z 1 carry each projectile past the zombies at z 4.
        GAME.tick(6);
        assertTrue(hurt(a) && a.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertTrue(hurt(b));
        assertTrue(hurt(c));
        // Only the arrow is checked for removal after its hit.
        assertTrue(arrow.isRemoved());
    }

    @Test
    void devourSlimeSizesDevoursAndSplitsOnce() {
        ServerPlayer p = at(6200);
        DevourSlimeEntity slime = put(p, ModEntities.DEVOUR_SLIME.get(), 0, 0.5);
        // Asking for size 9 yields size 4, with 32 max health and a width of 0.51 per size step, 4
        // × 0.51 = 2.04.
        slime.setSize(9, true);
        assertEquals(4, slime.getSize());
        assertEquals(32, slime.getMaxHealth());
        assertEquals(4 * 0.51F, slime.getBbWidth(), 0.01);
        // Shrunk to 2 and set on the player half a block away; 60 ticks give it time to start
        // devouring and deal damage.
        slime.setSize(2, true);
        slime.setTarget(p);
        float before = p.getHealth();
        GAME.tick(60);
        assertTrue(slime.isDevouring());
        assertTrue(p.getHealth() < before);

        // Put at x+4, z 8, away from the first slime, so the inflated box below finds only this
        // one's offspring.
        DevourSlimeEntity big = put(p, ModEntities.DEVOUR_SLIME.get(), 4, 8);
        big.setSize(4, true);
        // 100 magic damage is well over its 32 health, so it dies.
        big.hurt(p.damageSources().magic(), 100);
        // A dead mob is removed after its 20-tick death animation; 21 ticks let that finish and
        // the split happen.
        GAME.tick(21);
        List<DevourSlimeEntity> children = p.serverLevel().getEntitiesOfClass(DevourSlimeEntity.class, big.getBoundingBox().inflate(2), e -> e != big);
        // Killing a size-4 slime gives two to four children, each of size 2.
        assertTrue(children.size() >= 2 && children.size() <= 4);
        assertTrue(children.stream().allMatch(c -> c.getSize() == 2));
        children.getFirst().hurt(p.damageSources().magic(), 100);
        GAME.tick(21);
        // Killing one size-2 child lowers the count by exactly one, so a child dies without
        // splitting again.
        assertEquals(children.size() - 1, p.serverLevel().getEntitiesOfClass(DevourSlimeEntity.class, big.getBoundingBox().inflate(2), e -> e != big).size());
    }

    @Test
    void dwarfVariantsAndSpawnRules() {
        ServerPlayer p = at(6300);
        ServerLevel level = p.serverLevel();
        DwarfEntity dwarf = put(p, ModEntities.DWARF.get(), 0, 2);
        // A natural spawn rolls a variant marked as naturally spawned.
        dwarf.finalizeSpawn(level, level.getCurrentDifficultyAt(dwarf.blockPosition()), MobSpawnType.NATURAL, null);
        assertTrue(dwarf.getVariant().naturallySpawned());
        dwarf.setVariant(DwarfVariant.BRUTE);
        DwarfEntity copy = ModEntities.DWARF.get().create(level);
        // Saving to NBT and loading into a fresh dwarf keeps the BRUTE variant.
        copy.load(dwarf.saveWithoutId(new CompoundTag()));
        assertEquals(DwarfVariant.BRUTE, copy.getVariant());
        Zombie zombie = put(p, EntityType.ZOMBIE, 0.6, 2);
        // With no AI the zombie neither moves nor acts by itself, so any damage it takes comes
        // from the dwarf; one tick lets it settle in the level.
        zombie.setNoAi(true);
        GAME.tick(1);
        // The damage source names the zombie as attacker; two ticks later the dwarf must be
        // aggressive and have hit it back.
        dwarf.hurt(p.damageSources().mobAttack(zombie), 1);
        GAME.tick(2);
        assertTrue(dwarf.isAggressive() && hurt(zombie), "fights back");

        BlockPos deep = BlockPos.containing(p.getX(), 40, 0);
        // At y 40 the rule fails until stone is set on the block below, which shows the rule needs
        // a block beneath.
        assertFalse(SpawnPlacements.checkSpawnRules(ModEntities.DWARF.get(), level, MobSpawnType.NATURAL, deep, level.random));
        level.setBlockAndUpdate(deep.below(), Blocks.STONE.defaultBlockState());
        assertTrue(SpawnPlacements.checkSpawnRules(ModEntities.DWARF.get(), level, MobSpawnType.NATURAL, deep, level.random));
        assertTrue(SpawnPlacements.hasPlacement(ModEntities.DEVOUR_SLIME.get()));
    }
}
