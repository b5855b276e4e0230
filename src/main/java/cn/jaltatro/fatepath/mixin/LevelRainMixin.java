/*
 * Hooks the start of Level.isRainingAt so that a position inside a local firestorm spell reports
 * rain whatever the weather. It can only force true; anywhere else, vanilla's own weather check
 * runs unchanged.
 */
package cn.jaltatro.fatepath.mixin;

import cn.jaltatro.fatepath.spell.SpellRainQueries;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Level.class)
public class LevelRainMixin {

    @Inject(method = "isRainingAt", at = @At("HEAD"), cancellable = true)
    private void fatepath$spellRainAt(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // The double cast through Object is needed because the compiler treats the mixin class as
        // unrelated to Level.
        Level level = (Level) (Object) this;
        // When the level has no firestorm spells, the local lookup is skipped.
        if (!SpellRainQueries.hasFirestormSpells(level)) {
            return;
        }
        if (SpellRainQueries.isLocalFirestormAt(level, pos)) {
            // Setting the return value cancels the rest of isRainingAt, so sky access and biome
            // checks are skipped for this position.
            cir.setReturnValue(true);
        }
    }
}
