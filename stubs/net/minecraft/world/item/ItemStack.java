// Stand-in for the host's net.minecraft.world.item.ItemStack: only what Fatepath calls (the host is not available here).
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);
    /** {"id": "ns:item", "count": n} (count defaults to 1). */
    public static final com.mojang.serialization.Codec<ItemStack> CODEC = new com.mojang.serialization.Codec<>() {
        @Override
        public com.mojang.serialization.DataResult<ItemStack> decodeJson(com.google.gson.JsonElement json) {
            if (json == null || !json.isJsonObject() || !json.getAsJsonObject().has("id")) {
                return com.mojang.serialization.DataResult.error(() -> "No key id in " + json);
            }
            String id = json.getAsJsonObject().get("id").getAsString();
            net.minecraft.resources.ResourceLocation rl = net.minecraft.resources.ResourceLocation.tryParse(id);
            Item item = rl == null ? null : net.minecraft.core.registries.BuiltInRegistries.ITEM.get(rl);
            if (item == null || item == Items.AIR) {
                return com.mojang.serialization.DataResult.error(() -> "Unknown item '" + id + "'");
            }
            // Count is taken unchecked and components are not read; the game's codec rejects
            // counts outside 1 to 99 and decodes components.
            int count = json.getAsJsonObject().has("count") ? json.getAsJsonObject().get("count").getAsInt() : 1;
            return com.mojang.serialization.DataResult.success(new ItemStack(item, count));
        }

        @Override
        public com.mojang.serialization.DataResult<com.google.gson.JsonElement> encodeJson(ItemStack stack) {
            com.google.gson.JsonObject o = new com.google.gson.JsonObject();
            o.addProperty("id", net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            o.addProperty("count", stack.getCount());
            return com.mojang.serialization.DataResult.success(o);
        }
    };
    /** Item id and count (0 for an empty stack). */
    public static final net.minecraft.network.codec.StreamCodec<net.minecraft.network.RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC =
            net.minecraft.network.codec.StreamCodec.of((buf, stack) -> {
                // The game writes the item by registry id followed by the full component patch;
                // here only the name and damage go over the wire.
                buf.writeVarInt(stack.getCount());
                if (!stack.isEmpty()) {
                    buf.writeResourceLocation(net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()));
                    buf.writeVarInt(stack.getDamageValue());
                }
            }, buf -> {
                int count = buf.readVarInt();
                if (count <= 0) {
                    return EMPTY;
                }
                ItemStack stack = new ItemStack(net.minecraft.core.registries.BuiltInRegistries.ITEM.get(buf.readResourceLocation()), count);
                int damage = buf.readVarInt();
                if (damage > 0) {
                    stack.setDamageValue(damage);
                }
                return stack;
            });
    /**
     * The game's STREAM_CODEC refuses empty stacks; this alias accepts them.
     */
    public static final net.minecraft.network.codec.StreamCodec<net.minecraft.network.RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = OPTIONAL_STREAM_CODEC;
    private final Item item;
    private int count;
    private final java.util.Map<net.minecraft.core.component.DataComponentType<?>, Object> components = new java.util.LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        if (this.item != null) {
            components.putAll(this.item.defaultComponents());
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(net.minecraft.core.component.DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(net.minecraft.core.component.DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v == null ? fallback : v;
    }

    public boolean has(net.minecraft.core.component.DataComponentType<?> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(net.minecraft.core.component.DataComponentType<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public boolean isDamageableItem() {
        // The game also treats an unbreakable stack as not damageable.
        return has(net.minecraft.core.component.DataComponents.MAX_DAMAGE) && has(net.minecraft.core.component.DataComponents.DAMAGE);
    }

    public boolean isDamaged() {
        return isDamageableItem() && getDamageValue() > 0;
    }

    public int getDamageValue() {
        // Like setDamageValue, this bounds only below; the game also caps at max damage, so a
        // stored 70 on a 64-durability rod reads 64 there but 70 here.
        return Math.max(0, getOrDefault(net.minecraft.core.component.DataComponents.DAMAGE, 0));
    }

    public void setDamageValue(int damage) {
        set(net.minecraft.core.component.DataComponents.DAMAGE, Math.max(0, damage));
    }

    public int getMaxDamage() {
        return getOrDefault(net.minecraft.core.component.DataComponents.MAX_DAMAGE, 0);
    }

    public boolean is(net.minecraft.tags.TagKey<Item> tag) {
        return net.minecraft.core.registries.BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag);
    }

    public boolean canPerformAction(net.neoforged.neoforge.common.ItemAbility ability) {
        return getItem().canPerformAction(this, ability);
    }

    public void inventoryTick(net.minecraft.world.level.Level level, net.minecraft.world.entity.Entity entity, int slot, boolean selected) {
        if (!isEmpty()) {
            getItem().inventoryTick(this, level, entity, slot, selected);
        }
    }

    public net.minecraft.world.InteractionResultHolder<ItemStack> use(net.minecraft.world.level.Level level, net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    /**
     * The game first refuses adventure-mode use on disallowed blocks and awards a use statistic;
     * this calls the item directly.
     */
    public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) {
        return getItem().useOn(context);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    /** Saves id, count and the damage component; an empty stack saves as an empty tag. */
    public net.minecraft.nbt.Tag saveOptional(net.minecraft.core.HolderLookup.Provider registries) {
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        if (!isEmpty()) {
            tag.putString("id", net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(item).toString());
            tag.putInt("count", count);
            if (isDamaged()) {
                net.minecraft.nbt.CompoundTag comps = new net.minecraft.nbt.CompoundTag();
                comps.putInt("minecraft:damage", getDamageValue());
                tag.put("components", comps);
            }
        }
        return tag;
    }

    public static ItemStack parseOptional(net.minecraft.core.HolderLookup.Provider registries, net.minecraft.nbt.CompoundTag tag) {
        if (!tag.contains("id")) {
            return EMPTY;
        }
        Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM.get(net.minecraft.resources.ResourceLocation.parse(tag.getString("id")));
        if (item == null) {
            return EMPTY;
        }
        ItemStack stack = new ItemStack(item, tag.contains("count") ? tag.getInt("count") : 1);
        if (tag.contains("components")) {
            stack.setDamageValue(tag.getCompound("components").getInt("minecraft:damage"));
        }
        return stack;
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    /**
     * A custom name is ignored here; the game returns it before the item name.
     */
    public net.minecraft.network.chat.Component getHoverName() {
        return isEmpty() ? net.minecraft.network.chat.Component.literal("Air") : net.minecraft.network.chat.Component.translatable(getItem().getDescriptionId());
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public int getMaxStackSize() {
        // The game reads the stack's max-stack-size component, which can differ per stack.
        return getItem().getDefaultMaxStackSize();
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
