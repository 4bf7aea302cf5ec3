package org.bukkit.event.server;

import org.bukkit.plugin.Plugin;

/** Stand-in for the Paper API's PluginEnableEvent. */
public class PluginEnableEvent extends PluginEvent {

    public PluginEnableEvent(Plugin plugin) {
        super(plugin);
    }
}
