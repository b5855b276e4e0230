// Stand-in for JEI's mezz.jei.api.IModPlugin: only what Fatepath calls.
package mezz.jei.api;

import mezz.jei.api.registration.IVanillaCategoryExtensionRegistration;
import net.minecraft.resources.ResourceLocation;

public interface IModPlugin {
    ResourceLocation getPluginUid();

    default void registerVanillaCategoryExtensions(IVanillaCategoryExtensionRegistration registration) {
    }
}
