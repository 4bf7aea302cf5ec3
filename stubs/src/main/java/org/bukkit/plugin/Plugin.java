package org.bukkit.plugin;

import java.util.logging.Logger;

/** Stand-in for the Paper API's Plugin. */
public interface Plugin {

    String getName();

    Logger getLogger();

    boolean isEnabled();
}
