/*
 * Builds an area firestorm that starts at game time 0 and lasts 1000 ticks, then samples
 * SpellAnimationUtil.intensity at the start and at ticks 500 and 790.
 */
package cn.jaltatro.fatepath.spell;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/** The area spell's strength curve: eases in from 0.1 to 0.5, then rises to 0.7 through the steady part. */
class SpellAnimationUtilTest {
    @Test
    void strengthStartsLowAndRisesThroughTheSteadyPart() {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("fatepath", "firestorm");
        ActiveSpell spell = new ActiveSpell(UUID.randomUUID(), id, SpellTypes.AREA_FIRESTORM.id(), UUID.randomUUID(),
                0, 0, 0, 8, 0, 0, 1000, 0);
        assertEquals(0.1F, SpellAnimationUtil.intensity(spell, 0, 0.01F), 0.01F);
        // Both samples fall in the steady part, so early < late checks that the curve is still
        // rising there.
        float early = SpellAnimationUtil.intensity(spell, 500, 0), late = SpellAnimationUtil.intensity(spell, 790, 0);
        assertTrue(0.5F < early && early < late && late < 0.7F, early + " " + late);
    }
}
