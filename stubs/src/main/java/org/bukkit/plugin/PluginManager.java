package org.bukkit.plugin;

import io.papermc.paper.plugin.configuration.PluginMeta;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the Paper API's PluginManager, with the host's loading, enabling and events. */
public class PluginManager {

    private final Server server;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();

    public PluginManager(Server server) {
        this.server = server;
    }

    /** Reads plugin.yml from the classpath and creates its main class, as Paper's loader does. */
    public JavaPlugin loadPlugin(Path dataFolder) throws IOException, ReflectiveOperationException {
        PluginMeta meta;
        // plugin.yml comes from this class's own loader, so only one plug-in's file can be found,
        // unlike Paper's loading from each jar.
        try (InputStream pluginYml = PluginManager.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (pluginYml == null) {
                throw new IOException("No plugin.yml on the classpath.");
            }
            meta = PluginMeta.read(pluginYml);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(meta.getMainClass()).getDeclaredConstructor().newInstance();
        return addPlugin(plugin, meta, dataFolder);
    }

    public JavaPlugin addPlugin(JavaPlugin plugin, PluginMeta meta, Path dataFolder) {
        plugin.init(server, meta, dataFolder);
        meta.permissions().forEach((node, section) -> server.definePermission(String.valueOf(node),
                section instanceof Map<?, ?> map && map.get("default") != null ? map.get("default").toString() : "op"));
        plugins.put(meta.getName(), plugin);
        return plugin;
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = plugins.get(name);
        return plugin != null && plugin.isEnabled();
    }

    /**
     * Marks the plug-in enabled before onEnable, as Paper does; an exception from onEnable is
     * logged and disables it.
     */
    public void enablePlugin(Plugin plugin) {
        JavaPlugin javaPlugin = (JavaPlugin) plugin;
        if (javaPlugin.isEnabled()) {
            return;
        }
        javaPlugin.setEnabled(true);
        try {
            javaPlugin.onEnable();
        } catch (RuntimeException exception) {
            javaPlugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), exception);
            disablePlugin(plugin);
        }
        if (javaPlugin.isEnabled()) {
            callEvent(new PluginEnableEvent(plugin));
        }
    }

    public void disablePlugin(Plugin plugin) {
        JavaPlugin javaPlugin = (JavaPlugin) plugin;
        if (!javaPlugin.isEnabled()) {
            return;
        }
        // Paper also cancels the plug-in's tasks and unregisters its listeners here; this stub
        // does neither.
        javaPlugin.setEnabled(false);
        try {
            javaPlugin.onDisable();
        } catch (RuntimeException exception) {
            javaPlugin.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), exception);
        }
        callEvent(new PluginDisableEvent(plugin));
    }

    /** Disables every plug-in, the last loaded first. */
    public void disablePlugins() {
        List<JavaPlugin> loaded = new ArrayList<>(plugins.values());
        Collections.reverse(loaded);
        loaded.forEach(this::disablePlugin);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // The plug-in argument is ignored; Paper throws when that plug-in is not enabled.
        HandlerList.register(listener, this);
    }

    /** Calls each registered listener's @EventHandler methods whose one parameter takes the event. */
    public void callEvent(Event event) {
        for (Listener listener : HandlerList.registeredWith(this)) {
            // Only public methods are searched; Paper also finds non-public handlers declared in
            // the listener's class and orders calls by priority.
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException exception) {
                        server.print("[SEVERE] Could not pass " + event.getClass().getSimpleName() + " to "
                                + listener.getClass().getName() + ": " + exception.getCause());
                    }
                }
            }
        }
    }

    /** The command that a loaded plug-in declares under this name, or null. */
    public PluginCommand getCommand(String name) {
        for (JavaPlugin plugin : plugins.values()) {
            PluginCommand command = plugin.getCommand(name);
            if (command != null) {
                return command;
            }
        }
        return null;
    }
}
