/*
 * Client-only entry point for the same mod id, which the loader constructs only on the client
 * distribution. It registers the client HUD config and binds SpellRainClientHooks to a delegate
 * that forwards each firestorm query to SpellVisualCache. It then registers client reload
 * listeners, client networking, particle events, key bindings and HUD overlays on the mod bus.
 */
package cn.jaltatro.fatepath;

import cn.jaltatro.fatepath.client.hud.ManaHudOverlay;
import cn.jaltatro.fatepath.client.input.ClientParticleEvents;
import cn.jaltatro.fatepath.client.input.FateClientReload;
import cn.jaltatro.fatepath.client.input.FateKeyBindings;
import cn.jaltatro.fatepath.client.input.SkillBarKeyBindings;
import cn.jaltatro.fatepath.client.input.SkillWheelKeyBindings;
import cn.jaltatro.fatepath.client.skillbar.SkillBarHudOverlay;
import cn.jaltatro.fatepath.client.skillbar.SkillWheelOverlayRegistration;
import cn.jaltatro.fatepath.client.spell.CreatureSummonSelectHud;
import cn.jaltatro.fatepath.client.spell.SpellVisualCache;
import cn.jaltatro.fatepath.network.SpellNetworkingClient;
import cn.jaltatro.fatepath.network.TalentNetworkingClient;
import cn.jaltatro.fatepath.network.TxpNetworkingClient;
import cn.jaltatro.fatepath.spell.SpellRainClientHooks;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

/**
 * dist = Dist.CLIENT keeps this class, and the client classes it references, from loading on a
 * dedicated server.
 */
@Mod(value = Fatepath.MODID, dist = Dist.CLIENT)
public class FatepathClient {

    public FatepathClient(final IEventBus modEventBus, final ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        // Bound in the constructor so the hook is set before the bus registrations below. Each
        // method forwards its arguments to SpellVisualCache unchanged.
        SpellRainClientHooks.bind(new SpellRainClientHooks.Delegate() {
            @Override
            public float clientPartialTick() {
                return SpellVisualCache.clientPartialTick();
            }

            @Override
            public float maxFirestormIntensityAt(final double x, final double z, final float partialTick) {
                return SpellVisualCache.maxFirestormIntensityAt(x, z, partialTick);
            }

            @Override
            public boolean hasFirestormSpells() {
                return SpellVisualCache.hasFirestormSpells();
            }
        });
        // Added as a method-reference listener, while the remaining entries register whole classes
        // for their @SubscribeEvent methods.
        modEventBus.addListener(FateClientReload::onRegisterClientReloadListeners);
        modEventBus.register(TalentNetworkingClient.Registration.class);
        modEventBus.register(TxpNetworkingClient.Registration.class);
        modEventBus.register(SpellNetworkingClient.Registration.class);
        modEventBus.register(ClientParticleEvents.class);
        modEventBus.register(FateKeyBindings.class);
        modEventBus.register(SkillWheelKeyBindings.class);
        modEventBus.register(SkillBarKeyBindings.class);
        modEventBus.register(ManaHudOverlay.class);
        modEventBus.register(SkillBarHudOverlay.class);
        modEventBus.register(CreatureSummonSelectHud.class);
        modEventBus.register(SkillWheelOverlayRegistration.class);
    }
}
