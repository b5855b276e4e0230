// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.WrappedGoal: only what Fatepath calls.
package net.minecraft.world.entity.ai.goal;

/**
 * Lacks Minecraft's equals by wrapped goal, so one goal added twice appears twice.
 */
public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public Goal getGoal() { return goal; }
    public int getPriority() { return priority; }
    public boolean isRunning() { return running; }
    @Override public boolean canUse() { return goal.canUse(); }
    @Override public boolean canContinueToUse() { return goal.canContinueToUse(); }
    @Override public void start() { if (!running) { running = true; goal.start(); } }
    @Override public void stop() { if (running) { running = false; goal.stop(); } }
    @Override public void tick() { goal.tick(); }
    @Override public java.util.EnumSet<Flag> getFlags() { return goal.getFlags(); }
}
