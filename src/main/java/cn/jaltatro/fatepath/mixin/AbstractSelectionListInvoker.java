/*
 * Exposes AbstractSelectionList's protected addEntry through a Mixin invoker, so other mixins can
 * cast a list and add rows.
 */
package cn.jaltatro.fatepath.mixin;

import net.minecraft.client.gui.components.AbstractSelectionList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AbstractSelectionList.class)
public interface AbstractSelectionListInvoker {
    @Invoker("addEntry")
    int fatepath$invokeAddEntry(AbstractSelectionList.Entry<?> entry);
}
