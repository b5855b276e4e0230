// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: only what Fatepath calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    public final net.minecraft.world.inventory.InventoryMenu inventoryMenu = new net.minecraft.world.inventory.InventoryMenu();
    public net.minecraft.world.inventory.AbstractContainerMenu containerMenu = inventoryMenu;
    public int experienceLevel;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
        // A player's own bases, where they differ from the attributes' defaults.
        getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
        getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public abstract boolean isCreative();

    @Override
    public abstract boolean isSpectator();

    public boolean isLocalPlayer() {
        return false;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    @Override
    public String getScoreboardName() {
        return gameProfile.getName();
    }

    public void displayClientMessage(Component message, boolean actionBar) {
    }

    /** Throws the stack in front of the player as an item entity. */
    @javax.annotation.Nullable
    public net.minecraft.world.entity.item.ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        // includeThrowerName is ignored, and the item gets no pickup delay or throw velocity, both
        // of which the game's drop sets.
        net.minecraft.world.entity.item.ItemEntity entity = new net.minecraft.world.entity.item.ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    /** The item stacks in the inventory tick each player tick (Inventory.tick in the game's aiStep). */
    @Override
    public void tick() {
        super.tick();
        for (int i = 0; i < inventory.items.size(); i++) {
            inventory.items.get(i).inventoryTick(level(), this, i, inventory.selected == i);
        }
    }

    /** Right-click on an entity: posts EntityInteract; a cancelled event returns its result. */
    public net.minecraft.world.InteractionResult interactOn(net.minecraft.world.entity.Entity target, net.minecraft.world.InteractionHand hand) {
        var event = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.EntityInteract(this, hand, target));
        // Unlike the game, spectators are not handled, and the held item's interactLivingEntity is
        // not tried when the target's interaction does not consume the action.
        return event.isCanceled() ? event.getCancellationResult() : target.interact(this, hand);
    }

    /** The hook this player is fishing with, if any. */
    @javax.annotation.Nullable
    public net.minecraft.world.entity.projectile.FishingHook fishing;

    @Override
    public ItemStack eat(Level level, ItemStack stack, net.minecraft.world.food.FoodProperties food) {
        foodData.eat(food.nutrition(), food.saturation());
        return super.eat(level, stack, food);
    }

    public boolean addItem(ItemStack stack) {
        return inventory.add(stack);
    }

    @Override
    public float getEyeHeight() {
        // The value is fixed; the game's player eye height drops when crouching, swimming or
        // sleeping.
        return 1.62F;
    }

    @Override
    public ItemStack getMainHandItem() {
        return inventory.getSelected();
    }

    @Override
    public void setItemInHand(net.minecraft.world.InteractionHand hand, ItemStack stack) {
        if (hand == net.minecraft.world.InteractionHand.MAIN_HAND) {
            inventory.setItem(inventory.selected, stack);
        } else {
            super.setItemInHand(hand, stack);
        }
    }

    @Override
    public ItemStack getItemInHand(net.minecraft.world.InteractionHand hand) {
        return hand == net.minecraft.world.InteractionHand.MAIN_HAND ? inventory.getSelected() : super.getItemInHand(hand);
    }
}
