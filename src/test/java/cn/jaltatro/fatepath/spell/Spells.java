/*
 * Builds the fixture each spell test starts from: a fresh operator player on a stone pad, holding
 * a granted skill and full mana. Helpers then place mobs straight ahead of that player, find
 * entities near it and read the last action-bar message it received. Callers pass a different x
 * for each caster so that pads and mobs from different tests stay apart.
 */
package cn.jaltatro.fatepath.spell;

import java.util.List;

import cn.jaltatro.fatepath.mana.ManaService;
import cn.jaltatro.fatepath.skill.SkillService;
import cn.jaltatro.fatepath.testing.TestServer;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;

/** Test helpers: a caster with a skill and mana on a stone floor, mobs placed in front, ids. */
final class Spells {
    /**
     * One shared game per test JVM, so every caster built here joins the same server and levels.
     */
    static final TestServer GAME = TestServer.get();

    private Spells() {
    }

    static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("fatepath", path);
    }

    /** A fresh survival player at (x, 64, 0) on stone, looking along +z, holding the skill at the level and full mana. */
    static ServerPlayer caster(String skill, int level, double x) {
        ServerPlayer p = GAME.freshPlayer();
        ServerLevel world = p.serverLevel();
        // The pad spans x±6 and z from -6 to 30 at y 63, just under the player's feet at 64, so
        // mobs spawned up to 30 blocks ahead still stand on stone; (int) x drops any fraction.
        for (int dx = -6; dx <= 6; dx++) {
            for (int dz = -6; dz <= 30; dz++) {
                world.setBlockAndUpdate(new BlockPos((int) x + dx, 63, dz), Blocks.STONE.defaultBlockState());
            }
        }
        // Yaw 0 faces +z, the direction spawn() offsets along.
        p.moveTo(x, 64, 0, 0, 0);
        // A null skill gives a plain player with mana only, used as a bystander.
        if (skill != null) {
            SkillService.grantSkill(p, id(skill), level);
        }
        ManaService.fill(p);
        return p;
    }

    static <T extends Entity> T spawn(ServerPlayer near, EntityType<T> type, double dz) {
        T e = type.create(near.serverLevel());
        e.moveTo(near.getX(), near.getY(), near.getZ() + dz, 0, 0);
        near.serverLevel().addFreshEntity(e);
        return e;
    }

    static <T extends Entity> List<T> around(ServerPlayer p, Class<T> type, double r) {
        return p.serverLevel().getEntitiesOfClass(type, p.getBoundingBox().inflate(r));
    }

    static String actionBar(ServerPlayer p) {
        // Reads only the newest message and gives "" when none has arrived.
        return p.actionBar.isEmpty() ? "" : p.actionBar.get(p.actionBar.size() - 1).getString();
    }
}
