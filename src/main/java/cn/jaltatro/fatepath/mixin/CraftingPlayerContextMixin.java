/*
 * Wraps CraftingMenu's static slotChangedCraftingGrid so that, on the server only, NeoForge's
 * crafting-player context holds the acting player while the grid is re-evaluated and is set back
 * to null when the method returns. Code run in between, such as recipe matching and result
 * handling, can then look up who is crafting.
 */
package cn.jaltatro.fatepath.mixin;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.CommonHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CraftingMenu.class)
public abstract class CraftingPlayerContextMixin {

    @Inject(method = "slotChangedCraftingGrid", at = @At("HEAD"))
    private static void fatepath$setCraftingPlayer(AbstractContainerMenu menu, Level level, Player player, CraftingContainer craftSlots, ResultContainer resultSlots, @Nullable RecipeHolder<CraftingRecipe> placingRecipe, CallbackInfo ci) {
        // The client side is skipped, so the context is only ever set on the server; the clearing
        // hook below uses the same check so every set has a matching clear.
        if (!level.isClientSide()) {
            CommonHooks.setCraftingPlayer(player);
        }
    }

    /**
     * Clearing at return keeps this player from staying attached to later crafting work done
     * outside this method.
     */
    @Inject(method = "slotChangedCraftingGrid", at = @At("RETURN"))
    private static void fatepath$clearCraftingPlayer(AbstractContainerMenu menu, Level level, Player player, CraftingContainer craftSlots, ResultContainer resultSlots, @Nullable RecipeHolder<CraftingRecipe> placingRecipe, CallbackInfo ci) {
        if (!level.isClientSide()) {
            CommonHooks.setCraftingPlayer(null);
        }
    }
}
