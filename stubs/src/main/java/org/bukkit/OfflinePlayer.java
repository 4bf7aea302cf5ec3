package org.bukkit;

import java.util.UUID;

/** Stand-in for the Paper API's OfflinePlayer. */
public interface OfflinePlayer {

    UUID getUniqueId();
}
