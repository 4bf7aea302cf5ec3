package org.bukkit.inventory;

/** Stand-in for the Paper API's InventoryHolder. */
public interface InventoryHolder {

    Inventory getInventory();
}
