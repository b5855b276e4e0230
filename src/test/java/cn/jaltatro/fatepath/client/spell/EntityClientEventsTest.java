/*
 * Checks what client setup left on the Minecraft singleton once the shared test game has started:
 * the entity and block entity renderer maps, the key mapping list in the options, and the GUI
 * layer list. Entity and block entity types are looked up through .get() on the mod's registry
 * holders, and the checks compare renderer classes, whether each mapping is present and how many
 * there are in total, and layer names and their order.
 */
package cn.jaltatro.fatepath.client.spell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.jaltatro.fatepath.block.ModBlockEntities;
import cn.jaltatro.fatepath.client.block.QuartzPedestalRenderer;
import cn.jaltatro.fatepath.client.entity.DevourSlimeRenderer;
import cn.jaltatro.fatepath.client.entity.DwarfRenderer;
import cn.jaltatro.fatepath.client.input.FateKeyBindings;
import cn.jaltatro.fatepath.client.input.SkillBarKeyBindings;
import cn.jaltatro.fatepath.client.input.SkillWheelKeyBindings;
import cn.jaltatro.fatepath.entity.ModEntities;
import cn.jaltatro.fatepath.testing.TestServer;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.ZombieRenderer;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/** What the client registers at start: renderers (entity and block entity), key mappings and HUD layers. */
class EntityClientEventsTest {
    @Test
    void clientStartRegistersRenderersKeyMappingsAndHudLayers() {
        // Called only for its side effect of starting the game; the returned server is not used
        // here.
        TestServer.get();
        Minecraft mc = Minecraft.getInstance();
        var renderers = mc.getEntityRenderDispatcher().renderers();
        assertInstanceOf(FireballProjectileRenderer.class, renderers.get(ModEntities.FIREBALL.get()));
        assertInstanceOf(IceConeProjectileRenderer.class, renderers.get(ModEntities.ICE_CONE.get()));
        assertInstanceOf(RadiantBoltProjectileRenderer.class, renderers.get(ModEntities.RADIANT_BOLT.get()));
        assertInstanceOf(LightningArrowProjectileRenderer.class, renderers.get(ModEntities.LIGHTNING_ARROW.get()));
        // The summoned zombie is drawn with the vanilla ZombieRenderer, not a mod renderer class.
        assertInstanceOf(ZombieRenderer.class, renderers.get(ModEntities.SUMMONED_ZOMBIE.get()));
        assertInstanceOf(DwarfRenderer.class, renderers.get(ModEntities.DWARF.get()));
        assertInstanceOf(DevourSlimeRenderer.class, renderers.get(ModEntities.DEVOUR_SLIME.get()));
        // Block entity renderers live in a separate dispatcher map, keyed by block entity type.
        assertInstanceOf(QuartzPedestalRenderer.class, mc.getBlockEntityRenderDispatcher().renderers().get(ModBlockEntities.QUARTZ_PEDESTAL.get()));

        assertTrue(mc.options.keyMappings.containsAll(List.of(FateKeyBindings.OPEN_FATE, SkillWheelKeyBindings.OPEN_WHEEL)));
        assertTrue(mc.options.keyMappings.containsAll(List.of(SkillBarKeyBindings.CAST_SLOT)));
        // The exact total catches a mapping registered twice, which containsAll alone would let
        // through.
        assertEquals(10, mc.options.keyMappings.size(), "each mapping once, after the inventory key");

        // Layers are compared as "namespace:path" strings taken from each entry's key, keeping
        // list order.
        List<String> layers = mc.gui.layers().stream().map(Map.Entry::getKey).map(ResourceLocation::toString).toList();
        // Counting instead of testing containment catches a skill_bar layer that was added twice.
        assertEquals(1, layers.stream().filter("fatepath:skill_bar"::equals).count());
        assertTrue(layers.containsAll(List.of("fatepath:mana", "fatepath:cast_bar", "fatepath:creature_summon_select")));
        // getLast pins the skill wheel as the final entry in the layer list.
        assertEquals("fatepath:skill_wheel", layers.getLast());
    }
}
