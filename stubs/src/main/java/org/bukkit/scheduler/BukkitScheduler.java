package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Stand-in for the Paper API's BukkitScheduler: repeating tasks, run as the host advances ticks. */
public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(1, delay), Math.max(1, period));
        tasks.add(scheduled);
        return scheduled;
    }

    /** Advances one tick and runs every task that is due, on the calling thread. */
    public void tick() {
        currentTick++;
        tasks.removeIf(task -> task.cancelled);
        for (BukkitTask task : List.copyOf(tasks)) {
            if (!task.cancelled && task.nextTick <= currentTick) {
                task.nextTick += task.period;
                // A throw here escapes tick(); Bukkit logs it and continues.
                task.task.run();
            }
        }
    }

    /** The tasks not yet cancelled. */
    public int pendingTasks() {
        return (int) tasks.stream().filter(task -> !task.cancelled).count();
    }
}
