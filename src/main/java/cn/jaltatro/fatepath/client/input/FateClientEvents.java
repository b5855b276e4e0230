/*
 * Runs once per client tick, after the game's own tick. It opens the Fate screen on a key press,
 * opens the skill wheel while its key is held and closes it on release, and turns skill-bar slot
 * presses into spell-cast or talent-toggle requests. It also keeps night vision topped up while a
 * passive grants it, and advances the mana HUD and wither-mist client state. The only shared state
 * is wasSkillWheelDown, which holds the wheel key's state from the previous tick so that press and
 * release edges can be detected.
 */
package cn.jaltatro.fatepath.client.input;

import cn.jaltatro.fatepath.client.fate.FateScreen;
import cn.jaltatro.fatepath.client.hud.ManaHudClientState;
import cn.jaltatro.fatepath.client.skillbar.SkillWheelEntries;
import cn.jaltatro.fatepath.client.skillbar.SkillWheelEntry;
import cn.jaltatro.fatepath.client.skillbar.SkillWheelOverlay;
import cn.jaltatro.fatepath.client.spell.SpellClientRequests;
import cn.jaltatro.fatepath.client.spell.WitherMistClientEffects;
import cn.jaltatro.fatepath.effect.PassiveEffectQueries;
import cn.jaltatro.fatepath.skill.PlayerSkillBarData;
import cn.jaltatro.fatepath.skill.SkillBarAttachments;
import cn.jaltatro.fatepath.skill.SkillBarEntry;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "fatepath", value = Dist.CLIENT)
public class FateClientEvents {

    /**
     * Duration in ticks given to each refreshed night vision effect; at 20 ticks per second this
     * is five minutes.
     */
    private static final int NIGHT_VISION_DURATION = 6000;
    /**
     * The effect is reapplied once its remaining duration falls to this many ticks or fewer.
     */
    private static final int NIGHT_VISION_REFRESH_THRESHOLD = 600;
    /**
     * Wheel key state seen on the previous tick. It is reset to false whenever there is no player,
     * so a key already held when a player appears counts as a fresh press rather than a release.
     */
    private static boolean wasSkillWheelDown;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();

        // consumeClick takes one queued press per call, so one press opens the screen once, even
        // if the key is held.
        if (FateKeyBindings.OPEN_FATE.consumeClick()) {
            minecraft.setScreen(new FateScreen());
        }

        handleSkillWheel(minecraft);

        // 游戏内单击对应槽位键触发对应 Spell / ToggleTalent。
        // 屏幕（如 FateScreen）打开时跳过。
        if (minecraft.screen == null && minecraft.player != null) {
            handleSkillBarCast(minecraft);
        }

        // maintainNightVision returns at once for a null player, so this runs safely outside a
        // world.
        maintainNightVision(minecraft.player);
        ManaHudClientState.tick(minecraft.player);
        // 每 tick 更新凋零迷雾的客户端效果。
        WitherMistClientEffects.tick();
    }

    private static void handleSkillWheel(Minecraft minecraft) {
        if (minecraft.player == null) {
            wasSkillWheelDown = false;
            return;
        }

        boolean isDown = SkillWheelKeyBindings.OPEN_WHEEL.isDown();

        // Opens only on the press edge (down now, up on the last tick) and only when no screen is
        // shown. An empty entry list leaves the wheel closed.
        if (isDown && !wasSkillWheelDown && minecraft.screen == null) {
            List<SkillWheelEntry> entries = SkillWheelEntries.forPlayer(minecraft.player);
            if (!entries.isEmpty()) {
                SkillWheelOverlay.INSTANCE.open(entries);
            }
        }

        // Closes on the release edge, and only if the overlay is still active; a release after the
        // overlay has closed some other way does nothing.
        if (wasSkillWheelDown && !isDown && SkillWheelOverlay.INSTANCE.isActive()) {
            SkillWheelOverlay.INSTANCE.close(true);
        }

        // Must run on every tick, including ticks where nothing opened, or the next tick would see
        // a false edge.
        wasSkillWheelDown = isDown;
    }

    private static void handleSkillBarCast(Minecraft minecraft) {
        // The loop runs one pass per slot index, and each slot's key consumes at most one queued
        // press per tick.
        PlayerSkillBarData bar = minecraft.player.getData(SkillBarAttachments.SKILL_BAR_DATA);
        for (int i = 0; i < SkillBarKeyBindings.SLOT_COUNT; i++) {
            if (SkillBarKeyBindings.CAST_SLOT[i].consumeClick()) {
                ResourceLocation entryId = bar.getSlot(i);
                // A slot with nothing bound yields null and its press is dropped.
                if (entryId == null) {
                    continue;
                }
                // An id that does not resolve gives an empty Optional and is ignored. Entry kinds
                // other than SPELL and TOGGLE_TALENT send no request.
                SkillBarEntry.resolve(entryId).ifPresent(entry -> {
                    switch (entry.kind()) {
                        case SPELL -> SpellClientRequests.requestCast(entry.id());
                        case TOGGLE_TALENT -> FateClientRequests.requestToggle(entry.id());
                        default -> {
                        }
                    }
                });
            }
        }
    }

    private static void maintainNightVision(LocalPlayer player) {
        // Only applies while the "night_vision" passive is present. Losing the passive stops the
        // refreshing, and the last effect is left to run out on its own.
        if (player == null || !PassiveEffectQueries.hasEffect(player, "night_vision")) {
            return;
        }

        MobEffectInstance existing = player.getEffect(MobEffects.NIGHT_VISION);
        // Reapplies when the effect is missing or nearly over. For example, an effect applied at
        // 6000 ticks is renewed about 5400 ticks later, once 600 remain, which resets it to 6000.
        // It uses amplifier 0 and turns off the ambient flag, the particles and the icon.
        if (existing == null || existing.getDuration() <= NIGHT_VISION_REFRESH_THRESHOLD) {
            player.addEffect(new MobEffectInstance(
                    MobEffects.NIGHT_VISION,
                    NIGHT_VISION_DURATION,
                    0,
                    false,
                    false,
                    false
            ));
        }
    }
}
