package cn.jaltatro.fatepath.mixin.minecolonies;

import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the guard AI's {@code user}, declared in MineColonies' TargetAI, to the guard mixins:
 * a {@code @Shadow} there only finds fields of the guard class itself.
 */
@Mixin(targets = "com.minecolonies.core.entity.ai.combat.TargetAI", remap = false)
public interface TargetAIAccessor {
    @Accessor(value = "user", remap = false)
    Mob fatepath$getUser();
}
