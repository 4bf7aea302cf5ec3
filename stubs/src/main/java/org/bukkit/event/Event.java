package org.bukkit.event;

/** Stand-in for the Paper API's Event. */
public abstract class Event {
}
