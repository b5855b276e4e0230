/*
 * With night eyes granted and put on the bar, one client tick must give the client player night
 * vision lasting exactly 6000 ticks. Pressing that slot's key must then add the talent to the
 * server's disabled set.
 */
package cn.jaltatro.fatepath.client.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.jaltatro.fatepath.fate.FateService;
import cn.jaltatro.fatepath.skill.SkillBarService;
import cn.jaltatro.fatepath.talent.TalentService;
import cn.jaltatro.fatepath.testing.TestClient;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.ClientStandin;

class FateClientEventsTest {
    private static final ResourceLocation NIGHT_EYES = ResourceLocation.fromNamespaceAndPath("fatepath", "talent/night_eyes");

    @AfterEach
    void leave() {
        TestClient.leave();
    }

    @Test
    void nightVisionIsKeptUpOnTheClientAndASlotKeyTogglesTheTalent() throws Exception {
        Minecraft mc = TestClient.join();
        ServerPlayer player = TestClient.serverPlayer();
        TalentService.grantTalent(player, NIGHT_EYES, 1);
        // Slot index 6 is the one the skill_slot_7 key fires, because key names count from 1.
        SkillBarService.trySetSlot(player, 6, NIGHT_EYES);

        ClientStandin.tick();
        assertNotNull(mc.player.getEffect(MobEffects.NIGHT_VISION));
        assertEquals(6000, mc.player.getEffect(MobEffects.NIGHT_VISION).getDuration());

        TestClient.type("key key.fatepath.skill_slot_7");
        assertTrue(FateService.getData(player).getDisabledTalents().contains(NIGHT_EYES));
    }
}
