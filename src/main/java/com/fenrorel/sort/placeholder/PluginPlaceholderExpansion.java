/*
 * Answers PlaceholderAPI requests from a PlaceholderSnapshot that a repeating Bukkit task rebuilds
 * from the supplied value functions. start fills the snapshot once, then schedules refresh every
 * five seconds; onRequest only reads the snapshot, so requests never call the value functions.
 * close cancels the task, empties the snapshot and unregisters the expansion.
 */
package com.fenrorel.sort.placeholder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** PlaceholderAPI expansion that answers from a periodically refreshed immutable snapshot. */
public final class PluginPlaceholderExpansion extends PlaceholderExpansion {

    private final JavaPlugin plugin;
    private final Function<Player, Map<String, String>> values;
    private final Supplier<Map<UUID, Map<String, String>>> offlineValues;
    private final String identifier;
    private final PlaceholderSnapshot snapshot;
    private BukkitTask task;
    private boolean warned;

    public PluginPlaceholderExpansion(JavaPlugin plugin,
            Function<Player, Map<String, String>> values,
            String identifier,
            Set<String> keys,
            Supplier<Map<UUID, Map<String, String>>> offlineValues) {
        this.plugin = plugin;
        this.values = values;
        this.identifier = identifier;
        this.snapshot = new PlaceholderSnapshot(keys);
        this.offlineValues = offlineValues;
    }

    @Override public @NotNull String getIdentifier() { return identifier; }
    @Override public @NotNull String getAuthor() { return "Example Studio"; }
    @Override public @NotNull String getVersion() { return plugin.getPluginMeta().getVersion(); }
    /**
     * True tells PlaceholderAPI to keep this expansion registered across its own reloads.
     */
    @Override public boolean persist() { return true; }

    public void start() {
        refresh();
        // The first refresh runs at once so values exist before the timer's first run after 1
        // tick; after that it repeats every 100 ticks, five seconds at 20 ticks per second.
        task = plugin.getServer().getScheduler().runTaskTimer(plugin, this::refresh, 1L, 5L * 20L);
    }

    private void refresh() {
        try {
            // A null player asks for global values; if this or the offline supplier throws, the
            // whole snapshot is cleared in the catch below.
            Map<String, String> global = Map.copyOf(values.apply(null));
            Map<UUID, Map<String, String>> players = new HashMap<>();
            // Offline entries go in first, so an online player's fresh values overwrite an offline
            // entry with the same UUID.
            offlineValues.get().forEach((id, data) -> players.put(id, Map.copyOf(data)));
            for (Player player : plugin.getServer().getOnlinePlayers()) {
                try {
                    // Map.copyOf throws NullPointerException on a null map, key or value, which is
                    // caught here and skips just that player.
                    players.put(player.getUniqueId(), Map.copyOf(values.apply(player)));
                } catch (RuntimeException ignored) {
                    // One malformed player never prevents global and other player data being published.
                }
            }
            snapshot.replace(global, players);
            // Resetting the flag after a success lets the next failure streak log one warning
            // again.
            warned = false;
        } catch (RuntimeException failure) {
            snapshot.clear();
            if (!warned) plugin.getLogger().warning("Placeholder snapshot unavailable: " + identifier);
            warned = true;
        }
    }

    @Override public @Nullable String onRequest(OfflinePlayer player, @NotNull String params) {
        // A null player leaves the lookup to global values only.
        return snapshot.lookup(player == null ? null : player.getUniqueId(), params);
    }

    public void close() {
        if (task != null) {
            // The timer is cancelled before clearing so no later run can refill the snapshot.
            task.cancel();
            task = null;
        }
        snapshot.clear();
        unregister();
    }
}
