package org.bukkit.event.server;

import org.bukkit.plugin.Plugin;

/** Stand-in for the Paper API's PluginDisableEvent. */
public class PluginDisableEvent extends PluginEvent {

    public PluginDisableEvent(Plugin plugin) {
        super(plugin);
    }
}
