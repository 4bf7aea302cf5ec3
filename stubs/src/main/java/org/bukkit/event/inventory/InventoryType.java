package org.bukkit.event.inventory;

/** Stand-in for the Paper API's InventoryType: a few of the real types. */
public enum InventoryType {
    CHEST,
    BARREL,
    SHULKER_BOX,
    ENDER_CHEST,
    CRAFTING,
    PLAYER,
    HOPPER,
    DISPENSER,
    FURNACE
}
