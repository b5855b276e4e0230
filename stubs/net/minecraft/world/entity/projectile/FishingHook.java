// Stand-in for Minecraft's net.minecraft.world.entity.projectile.FishingHook: only what Fatepath calls.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A fishing line's hook; it stays where cast until reeled in (no bites are rolled in the stand-in). */
public class FishingHook extends Projectile {
    public FishingHook(EntityType<? extends FishingHook> type, Level level) {
        super(type, level);
    }

    public FishingHook(Player player, Level level, int luck, int lureSpeed) {
        this(EntityType.FISHING_BOBBER, level);
        setOwner(player);
        setPos(player.getX(), player.getEyeY(), player.getZ());
        player.fishing = this;
    }

    @Nullable
    public Player getPlayerOwner() {
        return getOwner() instanceof Player player ? player : null;
    }

    /** Reels in: the hook goes and the owner stops fishing. Returns the rod damage (none here). */
    public int retrieve(ItemStack rod) {
        Player owner = getPlayerOwner();
        if (owner != null && owner.fishing == this) {
            owner.fishing = null;
        }
        discard();
        return 0;
    }
}
