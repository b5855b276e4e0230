// Stand-in for NeoForge's net.neoforged.neoforge.common.ItemAbilities: only what Fatepath calls.
package net.neoforged.neoforge.common;

public final class ItemAbilities {
    public static final ItemAbility FISHING_ROD_CAST = ItemAbility.get("fishing_rod_cast");
    public static final ItemAbility HOE_TILL = ItemAbility.get("till");

    private ItemAbilities() {
    }
}
