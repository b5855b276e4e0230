/*
 * Registers client renderers for the mod's entities and block entities, plus the model layer one
 * custom model needs. The event bus calls the two handlers while the client sets up rendering.
 * Spell projectiles get renderers from this package. Summoned mobs reuse the matching vanilla mob
 * renderers. The dwarf and the devour slime use their own renderers, and the quartz pedestal block
 * entity gets a block entity renderer.
 */
package cn.jaltatro.fatepath.client.spell;

import cn.jaltatro.fatepath.block.ModBlockEntities;
import cn.jaltatro.fatepath.client.block.QuartzPedestalRenderer;
import cn.jaltatro.fatepath.client.entity.DevourSlimeRenderer;
import cn.jaltatro.fatepath.client.entity.DwarfModel;
import cn.jaltatro.fatepath.client.entity.DwarfRenderer;
import cn.jaltatro.fatepath.entity.ModEntities;

import net.minecraft.client.renderer.entity.ChickenRenderer;
import net.minecraft.client.renderer.entity.CowRenderer;
import net.minecraft.client.renderer.entity.CreeperRenderer;
import net.minecraft.client.renderer.entity.SkeletonRenderer;
import net.minecraft.client.renderer.entity.WitherSkeletonRenderer;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * 客户端事件：注册投射物、召唤物等实体渲染器，方块实体渲染器与模型层。
 */
@EventBusSubscriber(modid = "fatepath", value = Dist.CLIENT)
public class EntityClientEvents {

	@SubscribeEvent
	public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
		// Each spell projectile entity type maps to its own renderer class.
		event.registerEntityRenderer(ModEntities.FIREBALL.get(), FireballProjectileRenderer::new);
		event.registerEntityRenderer(ModEntities.ICE_CONE.get(), IceConeProjectileRenderer::new);
		event.registerEntityRenderer(ModEntities.RADIANT_BOLT.get(), RadiantBoltProjectileRenderer::new);
		event.registerEntityRenderer(ModEntities.LIGHTNING_ARROW.get(), LightningArrowProjectileRenderer::new);

		// Summoned variants reuse vanilla mob renderers, so they look like the ordinary zombie,
		// skeleton, wither skeleton, creeper, chicken and cow.
		event.registerEntityRenderer(ModEntities.SUMMONED_ZOMBIE.get(), ZombieRenderer::new);
		event.registerEntityRenderer(ModEntities.SUMMONED_SKELETON.get(), SkeletonRenderer::new);
		event.registerEntityRenderer(ModEntities.SUMMONED_WITHER_SKELETON.get(), WitherSkeletonRenderer::new);
		event.registerEntityRenderer(ModEntities.SUMMONED_CREEPER.get(), CreeperRenderer::new);
		event.registerEntityRenderer(ModEntities.SUMMONED_CHICKEN.get(), ChickenRenderer::new);
		event.registerEntityRenderer(ModEntities.SUMMONED_COW.get(), CowRenderer::new);

		// Custom renderers for mod creatures.
		event.registerEntityRenderer(ModEntities.DWARF.get(), DwarfRenderer::new);
		event.registerEntityRenderer(ModEntities.DEVOUR_SLIME.get(), DevourSlimeRenderer::new);
		// The pedestal is a block entity, so it goes through the block entity registration rather
		// than the entity one.
		event.registerBlockEntityRenderer(ModBlockEntities.QUARTZ_PEDESTAL.get(), QuartzPedestalRenderer::new);
	}

	@SubscribeEvent
	public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
		// Supplies the mesh for DwarfModel.LAYER_LOCATION; any model baked from that location
		// depends on this registration.
		event.registerLayerDefinition(DwarfModel.LAYER_LOCATION, DwarfModel::createBodyLayer);
	}

	private EntityClientEvents() {
	}
}
