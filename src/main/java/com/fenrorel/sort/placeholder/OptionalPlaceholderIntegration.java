/*
 * Wires a PlaceholderAPI expansion into the plugin only while PlaceholderAPI is enabled and the
 * config flag integrations.placeholderapi.enabled (default true) allows it. start builds the
 * instance, registers it as a Bukkit listener, tries registration at once and hands the instance
 * back as a Runnable shutdown handle. PlaceholderAPI enable and disable events drive
 * registerIfAvailable and disconnect, which share the registered flag and the unregister callback,
 * so only one expansion is live at a time. Running the handle disconnects and removes the
 * listener.
 */
package com.fenrorel.sort.placeholder;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** Registers the PlaceholderAPI expansion only after PlaceholderAPI is enabled and unregisters on disable. */
public final class OptionalPlaceholderIntegration implements Listener, Runnable {

    private final JavaPlugin plugin;
    private final Function<Player, Map<String, String>> values;
    private final Supplier<Map<UUID, Map<String, String>>> offlineValues;
    private final String identifier;
    private final Set<String> keys;
    /**
     * Starts as a no-op so disconnect can always run it, even before anything was registered;
     * registered blocks a second registration while one expansion is live.
     */
    private Runnable unregister = () -> {};
    private boolean registered;

    private OptionalPlaceholderIntegration(JavaPlugin plugin,
            Function<Player, Map<String, String>> values,
            String identifier,
            Set<String> keys,
            Supplier<Map<UUID, Map<String, String>>> offlineValues) {
        this.plugin = plugin;
        this.values = values;
        this.identifier = identifier;
        this.keys = keys;
        this.offlineValues = offlineValues;
    }

    public static Runnable start(JavaPlugin plugin,
            Function<Player, Map<String, String>> values,
            String identifier,
            Set<String> keys) {
        // Map::of supplies an empty map, so only online players and global values are published.
        return start(plugin, values, identifier, keys, Map::of);
    }

    public static Runnable start(JavaPlugin plugin,
            Function<Player, Map<String, String>> values,
            String identifier,
            Set<String> keys,
            Supplier<Map<UUID, Map<String, String>>> offlineValues) {
        OptionalPlaceholderIntegration integration =
                new OptionalPlaceholderIntegration(plugin, values, identifier, keys, offlineValues);
        // The listener is registered before the first attempt, so if PlaceholderAPI is not enabled
        // yet, its later enable event still triggers registration.
        plugin.getServer().getPluginManager().registerEvents(integration, plugin);
        integration.registerIfAvailable();
        // The caller keeps this Runnable as its cleanup handle; running it undoes both the
        // expansion and the listener registration.
        return integration;
    }

    @EventHandler public void onEnable(PluginEnableEvent event) {
        // Matched by exact plugin name; enable events from every other plugin are ignored.
        if (event.getPlugin().getName().equals("PlaceholderAPI")) registerIfAvailable();
    }

    @EventHandler public void onDisable(PluginDisableEvent event) {
        if (event.getPlugin().getName().equals("PlaceholderAPI")) disconnect();
    }

    private void registerIfAvailable() {
        // Any failed condition returns quietly, leaving registered false so a later PlaceholderAPI
        // enable event can try again.
        if (registered || !plugin.isEnabled()
                || !plugin.getConfig().getBoolean("integrations.placeholderapi.enabled", true)
                || !plugin.getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) return;
        try {
            PluginPlaceholderExpansion expansion =
                    new PluginPlaceholderExpansion(plugin, values, identifier, keys, offlineValues);
            // On refusal nothing is stored and registered stays false, so the next PlaceholderAPI
            // enable retries.
            if (!expansion.register()) {
                plugin.getLogger().warning("PlaceholderAPI namespace could not register: " + identifier);
                return;
            }
            // The close callback is stored before start runs, so if start throws, the catch's
            // disconnect still cancels the timer and unregisters the expansion.
            unregister = expansion::close;
            registered = true;
            expansion.start();
            plugin.getLogger().info("PlaceholderAPI expansion registered: " + identifier);
        } catch (RuntimeException | LinkageError failure) {
            disconnect();
            plugin.getLogger().warning("Optional PlaceholderAPI integration unavailable: "
                    + failure.getClass().getSimpleName());
        }
    }

    private void disconnect() {
        // Errors from closing are swallowed so the callback and flag below are always reset.
        try { unregister.run(); } catch (RuntimeException | LinkageError ignored) {}
        unregister = () -> {};
        registered = false;
    }

    @Override public void run() {
        disconnect();
        HandlerList.unregisterAll(this);
    }
}
