package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's GoalSelector. Each tick: running goals that can't continue are stopped, idle goals
 * that can be used are started, then the running ones are ticked.
 */
public class GoalSelector {
    private final List<Goal> goals = new ArrayList<>();
    private final List<Goal> running = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(goal);
    }

    public void tick() {
        for (Goal goal : List.copyOf(running)) {
            if (!goal.canContinueToUse()) {
                running.remove(goal);
                goal.stop();
            }
        }
        for (Goal goal : goals) {
            if (!running.contains(goal) && goal.canUse()) {
                running.add(goal);
                goal.start();
            }
        }
        running.forEach(Goal::tick);
    }
}
