/*
 * Runs a cast through its gates in a fixed order: cooldown check, target resolution, mana spend,
 * cooldown application, then the effect. The first gate that blocks returns its CastResult, and
 * nothing after it runs. Resolving the target before spending mana means a cast with no valid
 * target costs nothing and sets no cooldown. The resolver and effect are supplied by each caster,
 * and the resolved value is passed unchanged to the effect.
 */
package cn.jaltatro.fatepath.spell;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;

/**
 * Template method for casts: cooldown → target → mana → cooldown applied → effect.
 */
public final class SpellCastPipeline {
    @FunctionalInterface
    public interface TargetResolver<T> {
        TargetResult<T> resolve();
    }

    /**
     * Sealed to exactly Ok and Fail, so anything that is not a Fail is an Ok.
     */
    public sealed interface TargetResult<T> {
        record Ok<T>(T value) implements TargetResult<T> {
        }

        record Fail<T>(SpellService.CastResult result) implements TargetResult<T> {
        }

        static <T> TargetResult<T> ok(T value) {
            return new Ok<>(value);
        }

        static <T> TargetResult<T> fail(SpellService.CastResult result) {
            return new Fail<>(result);
        }
    }

    private SpellCastPipeline() {
    }

    public static <T> SpellService.CastResult execute(ServerPlayer player, SpellDefinition definition,
                                                      SpellLevelStats stats,
                                                      TargetResolver<T> targetResolver,
                                                      Consumer<T> effect) {
        Optional<SpellService.CastResult> blocked = SpellCastChecks.checkCooldown(player, definition);
        if (blocked.isPresent()) {
            return blocked.get();
        }

        TargetResult<T> target = targetResolver.resolve();
        if (target instanceof TargetResult.Fail<T> fail) {
            return fail.result();
        }
        // Safe cast, because the sealed interface leaves Ok as the only remaining case.
        T value = ((TargetResult.Ok<T>) target).value();

        blocked = SpellCastChecks.trySpendMana(player, stats);
        if (blocked.isPresent()) {
            return blocked.get();
        }

        // The cooldown is written before the effect runs, so the cooldown stands even if the
        // effect throws.
        SpellCastChecks.applyCooldown(player, definition, stats);
        effect.accept(value);
        return SpellService.CastResult.SUCCESS;
    }
}
