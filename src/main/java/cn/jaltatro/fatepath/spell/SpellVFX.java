/*
 * Hands visual lightning to the holy smite caster's spawner, so both share one effect.
 */
package cn.jaltatro.fatepath.spell;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/** 法术视觉效果：只有画面、不造成伤害或点火的闪电。 */
public final class SpellVFX {
    private SpellVFX() {
    }

    public static void spawnVisualLightning(ServerLevel level, Vec3 position) {
        HolySmiteCaster.spawnLightning(level, position);
    }
}
