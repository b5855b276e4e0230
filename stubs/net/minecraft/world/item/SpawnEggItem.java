// Stand-in for Minecraft's net.minecraft.world.item.SpawnEggItem: only what Fatepath calls.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/** Used on a block: spawns its entity on the clicked face. */
public class SpawnEggItem extends Item {
    @Nullable
    private final EntityType<? extends Mob> defaultType;
    private final int backgroundColor;
    private final int highlightColor;

    public SpawnEggItem(@Nullable EntityType<? extends Mob> defaultType, int backgroundColor, int highlightColor, Properties properties) {
        super(properties);
        this.defaultType = defaultType;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    /**
     * Ignores the stack; the game first reads an entity id stored on it.
     */
    public EntityType<?> getType(ItemStack stack) {
        return defaultType;
    }

    public int getColor(int tintIndex) {
        return tintIndex == 0 ? backgroundColor : highlightColor;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        Entity entity = getType(context.getItemInHand()).create(level);
        if (entity == null) {
            return InteractionResult.FAIL;
        }
        // The game sets a clicked spawner's mob instead; this stub always spawns beside the face.
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        entity.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addFreshEntity(entity);
        context.getItemInHand().shrink(1);
        return InteractionResult.CONSUME;
    }
}
