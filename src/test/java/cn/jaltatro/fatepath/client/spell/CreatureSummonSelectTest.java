/*
 * Casting the creature summon spell from the bar opens a picker on the client, and the scroll
 * wheel changes its selection. Casting again closes the picker and summons the chosen creature on
 * the server. The skill is set to level 2 and synced, and the spell is put in slot 0 before the
 * first key press.
 */
package cn.jaltatro.fatepath.client.spell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.jaltatro.fatepath.entity.summon.SummonedCow;
import cn.jaltatro.fatepath.fate.FateService;
import cn.jaltatro.fatepath.skill.SkillBarService;
import cn.jaltatro.fatepath.testing.TestClient;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CreatureSummonSelectTest {
    @AfterEach
    void leave() {
        TestClient.leave();
    }

    @Test
    void castingOpensThePickerTheWheelChoosesAndASecondCastSummonsTheChoice() throws Exception {
        TestClient.join();
        ServerPlayer player = TestClient.serverPlayer();
        FateService.getData(player).getSkills().put(ResourceLocation.fromNamespaceAndPath("fatepath", "combat/creature_summon"), 2);
        FateService.sync(player);
        SkillBarService.trySetSlot(player, 0, CreatureSummonSelectClient.SUMMON_CREATURE_SPELL);

        TestClient.type("key key.fatepath.skill_slot_1");
        assertTrue(CreatureSummonSelectClient.isActive());
        // At level 2 the picker offers two options, and one scroll step down selects the summoned
        // cow.
        assertEquals(2, CreatureSummonSelectClient.options().size());
        TestClient.type("scroll -1");
        assertEquals("summoned_cow", CreatureSummonSelectClient.selectedEntity().getPath());

        // Cows within 8 blocks are counted before the second cast, so exactly one new cow must
        // appear.
        int cows = player.level().getEntitiesOfClass(SummonedCow.class, player.getBoundingBox().inflate(8)).size();
        TestClient.type("key key.fatepath.skill_slot_1");
        assertFalse(CreatureSummonSelectClient.isActive());
        assertEquals(cows + 1, player.level().getEntitiesOfClass(SummonedCow.class, player.getBoundingBox().inflate(8)).size());
    }
}
