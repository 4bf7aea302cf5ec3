package org.bukkit.event;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.PluginManager;

/** Stand-in for the Paper API's HandlerList: which listeners are registered, and with whom. */
public final class HandlerList {

    private static final Map<Listener, PluginManager> REGISTERED = new LinkedHashMap<>();

    private HandlerList() {
    }

    public static synchronized void register(Listener listener, PluginManager pluginManager) {
        // Only the listener and its manager are kept; Paper stores each handler with its plug-in
        // and priority.
        REGISTERED.put(listener, pluginManager);
    }

    public static synchronized List<Listener> registeredWith(PluginManager pluginManager) {
        return REGISTERED.entrySet().stream()
                .filter(entry -> entry.getValue() == pluginManager)
                .map(Map.Entry::getKey)
                .toList();
    }

    public static synchronized void unregisterAll(Listener listener) {
        REGISTERED.remove(listener);
    }
}
