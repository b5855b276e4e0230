// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector: only what Fatepath calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Runs goals by priority each tick: stops those that can't continue, starts usable ones whose flags are free, ticks the running. */
public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public Set<WrappedGoal> getAvailableGoals() {
        return availableGoals;
    }

    public void tick() {
        List<WrappedGoal> sorted = availableGoals.stream().sorted(java.util.Comparator.comparingInt(WrappedGoal::getPriority)).toList();
        for (WrappedGoal goal : sorted) {
            if (goal.isRunning() && !goal.canContinueToUse()) {
                goal.stop();
            }
        }
        Map<Goal.Flag, WrappedGoal> locked = new EnumMap<>(Goal.Flag.class);
        for (WrappedGoal goal : sorted) {
            if (goal.isRunning()) {
                goal.getFlags().forEach(flag -> locked.putIfAbsent(flag, goal));
            }
        }
        // A running goal keeps its flags even against a higher-priority goal; Minecraft lets an
        // interruptible goal be replaced by one with a lower priority number.
        for (WrappedGoal goal : sorted) {
            if (!goal.isRunning() && goal.getFlags().stream().noneMatch(locked::containsKey) && goal.canUse()) {
                goal.start();
                goal.getFlags().forEach(flag -> locked.put(flag, goal));
            }
        }
        for (WrappedGoal goal : sorted) {
            if (goal.isRunning()) {
                goal.tick();
            }
        }
    }
}
