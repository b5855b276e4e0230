/*
 * This classifies a damage source as an arrow hit or a player melee hit and finds the weapon
 * behind it. It then checks that weapon for the fire enchantment matching the attack kind. The
 * methods hold no state. resolveWeapon reuses both classifiers, and hasDoublingEnchant expects the
 * same arrowAttack flag that isArrowAttack produced.
 */
package cn.jaltatro.fatepath.effect.handler;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** 煤烬附魔加成的纯逻辑。 */
public final class ImbuedAshService {
    private ImbuedAshService() {
    }

    public static boolean isArrowAttack(DamageSource source) {
        // Any arrow counts whoever fired it; the caller checks separately that the source's
        // causing entity is a player.
        return source.getDirectEntity() instanceof AbstractArrow;
    }

    public static boolean isMeleeWeaponAttack(DamageSource source, Player player) {
        // A melee hit needs the player as both the causing and the direct entity, which rules out
        // projectiles.
        if (source.getEntity() != player || source.getDirectEntity() != player) {
            return false;
        }
        ItemStack weapon = player.getMainHandItem();
        // An empty hand or a held bow or crossbow does not count, so a bare punch or a hit with a
        // launcher earns no burn.
        return !weapon.isEmpty() && !weapon.is(Items.BOW) && !weapon.is(Items.CROSSBOW);
    }

    public static ItemStack resolveWeapon(DamageSource source, Player player) {
        if (isArrowAttack(source)) {
            ItemStack main = player.getMainHandItem();
            // The main hand is checked first, so when both hands hold a launcher the main-hand one
            // decides the enchantment.
            if (main.is(Items.BOW) || main.is(Items.CROSSBOW)) {
                return main;
            }
            ItemStack off = player.getOffhandItem();
            if (off.is(Items.BOW) || off.is(Items.CROSSBOW)) {
                return off;
            }
            return ItemStack.EMPTY;
        }
        if (isMeleeWeaponAttack(source, player)) {
            return player.getMainHandItem();
        }
        return ItemStack.EMPTY;
    }

    /** 拥有对应焚烧附魔时返回 true（箭矢攻击→火矢，其余→火焰附加）。 */
    public static boolean hasDoublingEnchant(ItemStack weapon, boolean arrowAttack) {
        if (weapon.isEmpty()) {
            return false;
        }
        if (arrowAttack) {
            return enchantmentLevel(weapon, Enchantments.FLAME) > 0;
        }
        return enchantmentLevel(weapon, Enchantments.FIRE_ASPECT) > 0;
    }

    /**
     * This matches by registry key and returns 0 when the stack has no enchantment component or
     * lacks that enchantment.
     */
    private static int enchantmentLevel(ItemStack stack, ResourceKey<Enchantment> enchantmentKey) {
        ItemEnchantments enchantments = stack.get(DataComponents.ENCHANTMENTS);
        if (enchantments == null) {
            return 0;
        }

        for (Holder<Enchantment> holder : enchantments.keySet()) {
            if (holder.is(enchantmentKey)) {
                return enchantments.getLevel(holder);
            }
        }

        return 0;
    }
}
