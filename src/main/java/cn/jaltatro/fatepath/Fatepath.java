/*
 * Main mod entry point, constructed by the loader with the mod event bus. The constructor first
 * fills built-in registries through plain calls, then attaches deferred registers, setup
 * listeners, a reload hook, the common config and the networking registration classes to the
 * buses. At common setup it posts the passive-effect and spell-type registration events on the
 * game bus, then calls freeze() on those registries and on the entity caster registry. On each
 * data reload it adds seven data listeners in a fixed order.
 */
package cn.jaltatro.fatepath;

import cn.jaltatro.fatepath.block.ModBlockEntities;
import cn.jaltatro.fatepath.block.ModBlocks;
import cn.jaltatro.fatepath.cast.CastAttachments;
import cn.jaltatro.fatepath.compat.minecolonies.JobMagicReloadListener;
import cn.jaltatro.fatepath.compat.minecolonies.MineColoniesCompat;
import cn.jaltatro.fatepath.crafting.ModRecipeSerializers;
import cn.jaltatro.fatepath.destiny.DestinyLineReloadListener;
import cn.jaltatro.fatepath.effect.BuiltInPassiveEffectTypes;
import cn.jaltatro.fatepath.effect.PassiveEffectTypeRegistry;
import cn.jaltatro.fatepath.effect.PassiveEffectTypeReloadListener;
import cn.jaltatro.fatepath.effect.event.RegisterPassiveEffectsEvent;
import cn.jaltatro.fatepath.effect.handler.BuiltInPassiveEffectHandlers;
import cn.jaltatro.fatepath.entity.ModEntities;
import cn.jaltatro.fatepath.entity.ModEntityAttributes;
import cn.jaltatro.fatepath.entity.devour.DevourSlimeSpawnEvents;
import cn.jaltatro.fatepath.entity.dwarf.DwarfSpawnEvents;
import cn.jaltatro.fatepath.fate.FateAttachments;
import cn.jaltatro.fatepath.gamerule.FatepathGameRules;
import cn.jaltatro.fatepath.item.ModCreativeTabs;
import cn.jaltatro.fatepath.item.ModItems;
import cn.jaltatro.fatepath.mana.ManaAttachments;
import cn.jaltatro.fatepath.network.SkillNetworking;
import cn.jaltatro.fatepath.network.SpellNetworking;
import cn.jaltatro.fatepath.network.TalentNetworking;
import cn.jaltatro.fatepath.particle.ModParticles;
import cn.jaltatro.fatepath.skill.SkillBarAttachments;
import cn.jaltatro.fatepath.skill.SkillReloadListener;
import cn.jaltatro.fatepath.spell.BuiltInEntitySpellCasters;
import cn.jaltatro.fatepath.spell.BuiltInSpellTypes;
import cn.jaltatro.fatepath.spell.EntitySpellCasterRegistry;
import cn.jaltatro.fatepath.spell.SpellAttachments;
import cn.jaltatro.fatepath.spell.SpellReloadListener;
import cn.jaltatro.fatepath.spell.SpellTypeRegistry;
import cn.jaltatro.fatepath.spell.event.RegisterSpellTypesEvent;
import cn.jaltatro.fatepath.talent.GrowthTalentService;
import cn.jaltatro.fatepath.talent.HeatToleranceService;
import cn.jaltatro.fatepath.talent.PoisonResistanceService;
import cn.jaltatro.fatepath.talent.TalentReloadListener;
import cn.jaltatro.fatepath.talent.TalentSkillGrantReloadListener;
import cn.jaltatro.fatepath.txp.ExplorationAttachments;
import cn.jaltatro.fatepath.worldgen.ModStructurePlacements;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

import org.slf4j.Logger;

@Mod(Fatepath.MODID)
public class Fatepath {

    public static final String MODID = "fatepath";
    public static final Logger LOGGER = LogUtils.getLogger();

    public Fatepath(final IEventBus modEventBus, final ModContainer modContainer) {
        // Runs before any listener is attached, so built-in types are in place before commonSetup
        // posts events for more entries and freezes.
        bootstrapBuiltIns();
        FatepathGameRules.bootstrap();

        // LOWEST priority places this after higher-priority common setup listeners on the mod bus.
        modEventBus.addListener(EventPriority.LOWEST, this::commonSetup);

        // Each register call hooks a deferred register to the mod bus. Entries are created when
        // the registry events fire, not at this point.
        FateAttachments.ATTACHMENT_TYPES.register(modEventBus);
        SpellAttachments.ATTACHMENT_TYPES.register(modEventBus);
        SkillBarAttachments.ATTACHMENT_TYPES.register(modEventBus);
        CastAttachments.ATTACHMENT_TYPES.register(modEventBus);
        ManaAttachments.ATTACHMENT_TYPES.register(modEventBus);
        ExplorationAttachments.ATTACHMENT_TYPES.register(modEventBus);
        ModBlocks.BLOCKS.register(modEventBus);
        ModBlocks.ITEMS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITY_TYPES.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModCreativeTabs.CREATIVE_TABS.register(modEventBus);
        ModEntities.ENTITY_TYPES.register(modEventBus);
        // Each method reference is subscribed to the event type of its parameter.
        modEventBus.addListener(ModEntityAttributes::registerAttributes);
        modEventBus.addListener(DwarfSpawnEvents::registerSpawnPlacements);
        modEventBus.addListener(DevourSlimeSpawnEvents::registerSpawnPlacements);
        ModParticles.PARTICLE_TYPES.register(modEventBus);
        ModRecipeSerializers.SERIALIZERS.register(modEventBus);
        ModStructurePlacements.STRUCTURE_PLACEMENTS.register(modEventBus);

        // AddReloadListenerEvent is a game-bus event, so this listener goes on NeoForge.EVENT_BUS
        // and not on the mod bus.
        NeoForge.EVENT_BUS.addListener(this::onAddReloadListeners);

        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        // Registering Config.class on the mod bus lets its onLoad receive the ModConfigEvent for
        // SPEC.
        modEventBus.register(Config.class);
        modEventBus.register(TalentNetworking.Registration.class);
        modEventBus.register(SkillNetworking.Registration.class);
        modEventBus.register(SpellNetworking.Registration.class);
    }

    /**
     * Passes fresh event objects straight to the built-in register methods instead of posting
     * them, so no other listener sees these calls.
     */
    private static void bootstrapBuiltIns() {
        BuiltInPassiveEffectTypes.register(new RegisterPassiveEffectsEvent());
        BuiltInSpellTypes.register(new RegisterSpellTypesEvent());
        BuiltInEntitySpellCasters.register();
        BuiltInPassiveEffectHandlers.bootstrap();
        // Adds the poison-resistance and heat-tolerance handlers to the growth talent service.
        GrowthTalentService.register(PoisonResistanceService.HANDLER);
        GrowthTalentService.register(HeatToleranceService.HANDLER);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // Each post comes before the matching freeze() call, so that listeners of the event run
        // first.
        NeoForge.EVENT_BUS.post(new RegisterPassiveEffectsEvent());
        PassiveEffectTypeRegistry.freeze();
        NeoForge.EVENT_BUS.post(new RegisterSpellTypesEvent());
        SpellTypeRegistry.freeze();
        EntitySpellCasterRegistry.freeze();
        // Runs after all three freeze() calls.
        MineColoniesCompat.bootstrap();
        LOGGER.info("Fatepath registries initialized ({} passive effects, {} spell types)",
                PassiveEffectTypeRegistry.all().size(), SpellTypeRegistry.all().size());
    }

    /**
     * Called on every reload, and it adds new listener instances each time. The passive effect
     * types listener is added first, and the talent skill grant listener last.
     */
    private void onAddReloadListeners(final AddReloadListenerEvent event) {
        event.addListener(new PassiveEffectTypeReloadListener());
        event.addListener(new SkillReloadListener());
        event.addListener(new TalentReloadListener());
        event.addListener(new DestinyLineReloadListener());
        event.addListener(new SpellReloadListener());
        event.addListener(new JobMagicReloadListener());
        event.addListener(new TalentSkillGrantReloadListener());
    }
}
