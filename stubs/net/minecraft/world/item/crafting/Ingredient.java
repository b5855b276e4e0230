// Stand-in for Minecraft's net.minecraft.world.item.crafting.Ingredient: only what Fatepath calls.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** Accepts stacks of listed items or of an item tag's members. */
public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of(), List.of());
    private final List<Item> items;
    private final List<TagKey<Item>> tags;

    private Ingredient(List<Item> items, List<TagKey<Item>> tags) {
        this.items = items;
        this.tags = tags;
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemLike::asItem).toList(), List.of());
    }

    /**
     * Keeps only each stack's item here; the game keeps the stacks themselves, which getItems
     * hands back.
     */
    public static Ingredient of(ItemStack... stacks) {
        return new Ingredient(Arrays.stream(stacks).map(ItemStack::getItem).toList(), List.of());
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(), List.of(tag));
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        // A null stack matches an empty ingredient here, while the game rejects a null stack
        // outright.
        if (stack == null || stack.isEmpty()) {
            return isEmpty();
        }
        return items.contains(stack.getItem()) || tags.stream().anyMatch(stack::is);
    }

    public boolean isEmpty() {
        return items.isEmpty() && tags.isEmpty();
    }

    /**
     * Rebuilt with fresh stacks on each call in this stub; the game caches the array after the
     * first call.
     */
    public ItemStack[] getItems() {
        List<ItemStack> out = new ArrayList<>();
        items.forEach(i -> out.add(new ItemStack(i)));
        for (TagKey<Item> tag : tags) {
            BuiltInRegistries.ITEM.holders().filter(h -> h.is(tag)).forEach(h -> out.add(new ItemStack(h.value())));
        }
        return out.toArray(ItemStack[]::new);
    }

    private static DataResult<Ingredient> decode(JsonElement json, boolean allowEmpty) {
        List<Item> items = new ArrayList<>();
        List<TagKey<Item>> tags = new ArrayList<>();
        List<JsonElement> values = new ArrayList<>();
        if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(values::add);
        } else {
            values.add(json);
        }
        for (JsonElement value : values) {
            if (!value.isJsonObject()) {
                return DataResult.error(() -> "Not an ingredient: " + value);
            }
            JsonObject o = value.getAsJsonObject();
            if (o.has("item")) {
                ResourceLocation id = ResourceLocation.tryParse(o.get("item").getAsString());
                Item item = id == null ? null : BuiltInRegistries.ITEM.get(id);
                if (item == null) {
                    return DataResult.error(() -> "Unknown item '" + o.get("item").getAsString() + "'");
                }
                items.add(item);
            } else if (o.has("tag")) {
                tags.add(TagKey.create(Registries.ITEM, ResourceLocation.parse(o.get("tag").getAsString())));
            } else {
                return DataResult.error(() -> "Ingredient needs item or tag: " + o);
            }
        }
        if (!allowEmpty && items.isEmpty() && tags.isEmpty()) {
            return DataResult.error(() -> "Item array cannot be empty, at least one item must be defined");
        }
        return DataResult.success(new Ingredient(items, tags));
    }

    private static JsonElement encode(Ingredient ingredient) {
        JsonArray array = new JsonArray();
        for (Item item : ingredient.items) {
            JsonObject o = new JsonObject();
            o.addProperty("item", BuiltInRegistries.ITEM.getKey(item).toString());
            array.add(o);
        }
        for (TagKey<Item> tag : ingredient.tags) {
            JsonObject o = new JsonObject();
            o.addProperty("tag", tag.location().toString());
            array.add(o);
        }
        return array.size() == 1 ? array.get(0) : array;
    }

    private static Codec<Ingredient> codec(boolean allowEmpty) {
        return new Codec<>() {
            @Override
            public DataResult<Ingredient> decodeJson(JsonElement json) {
                return decode(json, allowEmpty);
            }

            @Override
            public DataResult<JsonElement> encodeJson(Ingredient value) {
                return DataResult.success(encode(value));
            }
        };
    }

    public static final Codec<Ingredient> CODEC = codec(true);
    public static final Codec<Ingredient> CODEC_NONEMPTY = codec(false);

    /** Sends the matching items (tags resolved), as the game does. */
    public static final StreamCodec<RegistryFriendlyByteBuf, Ingredient> CONTENTS_STREAM_CODEC = StreamCodec.of(
            (buf, ingredient) -> {
                // Only item ids go on the wire here; the game sends whole stacks, count and
                // components included.
                ItemStack[] stacks = ingredient.getItems();
                buf.writeVarInt(stacks.length);
                for (ItemStack s : stacks) {
                    buf.writeResourceLocation(BuiltInRegistries.ITEM.getKey(s.getItem()));
                }
            },
            buf -> {
                int n = buf.readVarInt();
                List<Item> items = new ArrayList<>();
                for (int i = 0; i < n; i++) {
                    items.add(BuiltInRegistries.ITEM.get(buf.readResourceLocation()));
                }
                return new Ingredient(items, List.of());
            });
}
