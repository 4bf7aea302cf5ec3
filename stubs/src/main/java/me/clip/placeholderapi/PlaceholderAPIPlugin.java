package me.clip.placeholderapi;

import io.papermc.paper.plugin.configuration.PluginMeta;

import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the PlaceholderAPI plug-in: only its name, so that others can see it enabled. */
public final class PlaceholderAPIPlugin extends JavaPlugin {

    /**
     * Its onEnable does nothing in this stub.
     */
    public static final PluginMeta META = new PluginMeta(Map.of("name", "PlaceholderAPI", "version", "stand-in"));
}
