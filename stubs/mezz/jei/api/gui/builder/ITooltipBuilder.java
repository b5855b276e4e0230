// Stand-in for JEI's mezz.jei.api.gui.builder.ITooltipBuilder: only what Fatepath calls.
package mezz.jei.api.gui.builder;

import net.minecraft.network.chat.Component;

public interface ITooltipBuilder {
    void add(Component component);
}
