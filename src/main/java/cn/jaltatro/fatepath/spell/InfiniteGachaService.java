/*
 * Gives a player one random registered item per roll, weighted so that items needing fewer
 * crafting steps come up more often. Crafting recipes are indexed by single-item result.
 * complexityOf then recursively finds each item's cheapest step count, using a memo and a path set
 * to skip cycles, and weightOf turns that count into a weight from 128 down to 1. The pool, its
 * total weight, and the recipe manager and fingerprint it was built from are shared static state.
 * roll calls ensurePool first, which rebuilds that state only when it is stale.
 */
package cn.jaltatro.fatepath.spell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;

/**
 * 「无限律」抽卡 — 释放即从全物品池按权重随机给玩家一件物品:
 * <ul>
 *   <li>物品池 = 全部注册物品 − {@link #EXCLUDED}, 且能构成非空物品堆.</li>
 *   <li>权重按「合成步骤数」递减 (步骤越少越常见): 8 级阶梯, 逐级减半, 复杂度 ≥ 7 全落最后一档;
 *       原材料 (无合成配方) 步骤 0 → 权重最高.</li>
 *   <li>循环合成: 下探路径上再次遇到的物品返回 {@link #CYCLE}, 该替代物不参与取最小值.</li>
 * </ul>
 * 复杂度为最小步骤数, 沿原料向下递归取最省步骤的可达配方.
 */
public final class InfiniteGachaService {

    /** 加权条目 — 物品 + 权重. */
    private record WeightedItem(Item item, int weight) {
    }

    /** 一条合成配方抽象 — 每个输入槽一组可替换的物品. */
    private record CraftStep(List<Item[]> ingredientOptions) {
    }

    /**
     * 排除项 — 创造/OP 专属或不可正常获得的方块与特殊物品.
     */
    private static final Set<Item> EXCLUDED = Set.of(
            Items.AIR,
            // 命令/结构方块
            Items.COMMAND_BLOCK, Items.CHAIN_COMMAND_BLOCK, Items.REPEATING_COMMAND_BLOCK,
            Items.COMMAND_BLOCK_MINECART,
            Items.STRUCTURE_BLOCK, Items.STRUCTURE_VOID, Items.JIGSAW,
            // 仅创造可得的特殊方块与物品
            Items.BARRIER, Items.LIGHT,
            Items.DEBUG_STICK, Items.KNOWLEDGE_BOOK,
            // 不可正常获得的方块
            Items.BEDROCK,
            Items.END_PORTAL_FRAME, Items.SPAWNER,
            Items.TRIAL_SPAWNER,
            Items.VAULT
    );

    /**
     * 循环合成标记 — 当前下探路径上再次被需要的物品返回此值. 不参与权重阶梯.
     */
    private static final int CYCLE = -1;

    /** 物品池缓存绑定的 RecipeManager 引用 — 引用变化时重建. */
    private static RecipeManager boundRecipes;
    /**
     * 合成配方数量指纹 — 同一 RecipeManager 实例内容变化时作为失效信号.
     */
    private static int boundFingerprint;
    /**
     * An immutable list in item registry order. pick walks it in this order, so it must always be
     * replaced together with totalWeight.
     */
    private static List<WeightedItem> pool = List.of();
    /**
     * The sum of every weight in the pool. pick relies on it being exactly that sum.
     */
    private static int totalWeight;

    private InfiniteGachaService() {
    }

    /**
     * 释放: 抽取一件物品并放入玩家包 (放不下则掉落在脚下), 弹出 actionbar 提示.
     */
    public static void roll(ServerPlayer player) {
        // Refreshes the pool before reading it, so a recipe reload is picked up on the next roll.
        ensurePool(player.server.getRecipeManager(), player.registryAccess());
        // RandomSource.nextInt needs a positive bound, and an empty pool has nothing to give.
        if (pool.isEmpty() || totalWeight <= 0) {
            return;
        }
        Item picked = pick(player.getRandom());
        ItemStack stack = new ItemStack(picked);
        if (stack.isEmpty()) {
            return;
        }
        // The name is read before add, because add shrinks the passed stack by whatever fits in
        // the inventory.
        Component name = stack.getHoverName();
        player.getInventory().add(stack);
        // Whatever did not fit is dropped half a block above the player's feet.
        if (!stack.isEmpty()) {
            Containers.dropItemStack(player.serverLevel(),
                    player.getX(), player.getY() + 0.5, player.getZ(), stack);
        }
        player.displayClientMessage(Component.translatable("message.fatepath.infinite_gacha", name), true);
    }

    /**
     * 加权随机 — 按累减法选中一件物品.
     */
    private static Item pick(RandomSource random) {
        // roll is in [0, totalWeight). Example: weights 128, 64 and 1 give a total of 193. A roll
        // of 150 becomes 22 after the first entry (not below zero) and −42 after the second, so
        // the second item is picked.
        int roll = random.nextInt(totalWeight);
        for (WeightedItem entry : pool) {
            roll -= entry.weight();
            if (roll < 0) {
                return entry.item();
            }
        }
        // 理论不可达 (累减总量 == totalWeight), 兜底返回最后一项
        return pool.getLast().item();
    }

    /**
     * 物品池惰性构建 — 引用 + 合成总数指纹都未变时复用.
     */
    private static void ensurePool(RecipeManager recipes, HolderLookup.Provider registries) {
        // Only the number of crafting recipes is compared. A change that keeps the same manager
        // instance and the same count reuses the existing pool.
        int fingerprint = recipes.getAllRecipesFor(RecipeType.CRAFTING).size();
        // An empty pool is always rebuilt, even when the manager and count match.
        if (!pool.isEmpty() && recipes == boundRecipes && fingerprint == boundFingerprint) {
            return;
        }
        Map<Item, List<CraftStep>> byResult = indexCraftingRecipes(recipes, registries);
        // One memo serves the whole build, so each item's complexity is computed once. The
        // visiting set is fresh for each top-level item.
        Map<Item, Integer> memo = new HashMap<>();
        List<WeightedItem> built = new ArrayList<>();
        int sum = 0;
        for (Item item : BuiltInRegistries.ITEM) {
            if (EXCLUDED.contains(item)) {
                continue;
            }
            // 跳过无法构成非空物品堆的条目
            if (new ItemStack(item).isEmpty()) {
                continue;
            }
            // complexity is never CYCLE here: the item is either cached or added to an empty path
            // set.
            int complexity = complexityOf(item, byResult, memo, new HashSet<>());
            int weight = weightOf(complexity);
            built.add(new WeightedItem(item, weight));
            sum += weight;
        }
        // Shared state is written only after the whole build finishes, all four fields together.
        boundRecipes = recipes;
        boundFingerprint = fingerprint;
        pool = List.copyOf(built);
        totalWeight = sum;
    }

    /**
     * 索引所有合成配方 — 按产物聚合, 仅保留单件产出的配方.
     */
    private static Map<Item, List<CraftStep>> indexCraftingRecipes(RecipeManager recipes,
                                                                    HolderLookup.Provider registries) {
        Map<Item, List<CraftStep>> byResult = new HashMap<>();
        for (RecipeHolder<CraftingRecipe> holder : recipes.getAllRecipesFor(RecipeType.CRAFTING)) {
            try {
                ItemStack result = holder.value().getResultItem(registries);
                // Recipes that yield more than one item are ignored. An item whose every recipe
                // yields several counts as raw material with complexity 0.
                if (result.isEmpty() || result.getCount() > 1) {
                    // 无固定产物或多件产出的配方跳过
                    continue;
                }
                // Any exception from a special recipe's result or ingredients is caught below, and
                // the recipe is dropped.
                List<Item[]> options = resolveIngredients(holder.value().getIngredients());
                // A recipe with no resolvable slot is not indexed, so it cannot give its result a
                // cost of 1.
                if (options.isEmpty()) {
                    continue;
                }
                // Several recipes for the same result are all kept; complexityOf takes the
                // cheapest.
                byResult.computeIfAbsent(result.getItem(), k -> new ArrayList<>())
                        .add(new CraftStep(options));
            } catch (RuntimeException ignored) {
                // 坏配方条目隔离 — 不让单条坏数据拖垮整个物品池构建
            }
        }
        return byResult;
    }

    /**
     * 将一个配方的输入 Ingredient 解析为物品选项数组 — 每个非空输入槽映射为一组可替换物品.
     * 无任何可解析物品的槽直接跳过.
     */
    private static List<Item[]> resolveIngredients(List<Ingredient> ingredients) {
        List<Item[]> options = new ArrayList<>();
        for (Ingredient ingredient : ingredients) {
            // Empty ingredients are blank grid cells and add no cost.
            if (ingredient.isEmpty()) {
                continue;
            }
            ItemStack[] stacks;
            try {
                // 损坏数据解析时可能抛出 — 该槽跳过不计
                stacks = ingredient.getItems();
            } catch (RuntimeException ignored) {
                continue;
            }
            if (stacks.length == 0) {
                continue;
            }
            // A set collapses duplicate stacks from a tag ingredient into distinct items. Excluded
            // items are removed, so they never count as substitutes.
            Set<Item> unique = new HashSet<>();
            for (ItemStack stack : stacks) {
                if (!stack.isEmpty() && !EXCLUDED.contains(stack.getItem())) {
                    unique.add(stack.getItem());
                }
            }
            // A slot whose every option was excluded or empty is omitted, which makes the recipe
            // cheaper rather than unusable.
            if (!unique.isEmpty()) {
                options.add(unique.toArray(Item[]::new));
            }
        }
        return options;
    }

    /**
     * 最小合成复杂度 — 无可用配方的物品记 0, 可合成项取各可达配方 (总步骤 = 1 + 各槽最省子物品) 的最小值.
     * <p>循环合成 — 沿当前路径已在下探中的物品再次被需要时返回 {@link #CYCLE}.
     * 仅 CYCLE 哨兵值不入 memo: 它依赖当前下探路径, 无法跨路径复用; 真实复杂度照常缓存.
     */
    private static int complexityOf(Item item, Map<Item, List<CraftStep>> byResult,
                                    Map<Item, Integer> memo, Set<Item> visiting) {
        Integer cached = memo.get(item);
        if (cached != null) {
            return cached;
        }
        // visiting holds only the current descent path. A failed add means the item is already an
        // ancestor, so this branch is reported as a cycle.
        if (!visiting.add(item)) {
            return CYCLE;
        }
        int best = Integer.MAX_VALUE;
        List<CraftStep> steps = byResult.get(item);
        if (steps != null) {
            for (CraftStep step : steps) {
                int score = scoreRecipe(step, byResult, memo, visiting);
                if (score >= 0) {
                    best = Math.min(best, score);
                }
            }
        }
        // Removed before returning, so sibling branches that reach this item again compute it
        // normally instead of treating it as a cycle.
        visiting.remove(item);
        // With no recipes, or when every recipe hit a cycle, the item counts as raw material (0).
        int value = (best == Integer.MAX_VALUE) ? 0 : best;
        memo.put(item, value);
        return value;
    }

    /**
     * 单条配方得分 — 1 (本步) + 各槽 (1 + 最省可用子物品) 之和; 任一槽仅剩循环子物品则整条返回 -1.
     */
    private static int scoreRecipe(CraftStep step, Map<Item, List<CraftStep>> byResult,
                                   Map<Item, Integer> memo, Set<Item> visiting) {
        // Example: item A uses two slots of raw item B, so its score is 1 + (1+0) + (1+0) = 3.
        // Item C uses one A slot and one B slot, so its score is 1 + (1+3) + (1+0) = 6.
        int score = 1;
        for (Item[] options : step.ingredientOptions()) {
            int slot = Integer.MAX_VALUE;
            for (Item option : options) {
                int child = complexityOf(option, byResult, memo, visiting);
                if (child != CYCLE) {
                    // 循环替代物不参与最小值
                    slot = Math.min(slot, child);
                }
            }
            if (slot == Integer.MAX_VALUE) {
                // 该槽所有替代物均循环 — 本配方不可用
                return -1;
            }
            // Each slot costs one plus its cheapest option, so recipes with more slots score
            // higher even when their inputs are raw.
            score += 1 + slot;
        }
        return score;
    }

    /**
     * 复杂度 → 权重 — 8 级阶梯, 每级减半, 复杂度 ≥ 7 全部落最后一档.
     */
    private static int weightOf(int complexity) {
        // The complexity is clamped to 0..7 and the weight halves at each step: complexity 0 gives
        // 128, 3 gives 16, and 9 gives 1. This makes a raw item 128 times likelier than one of
        // complexity 7 or more.
        int level = Math.max(0, Math.min(complexity, 7));
        return 1 << (7 - level);
    }
}
