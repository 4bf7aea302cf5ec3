package org.bukkit.block;

import org.bukkit.event.inventory.InventoryType;

/** Stand-in for the Paper API's Chest: holds a 27-slot CHEST inventory. */
public class Chest extends Container {

    public Chest() {
        super(InventoryType.CHEST, 27);
    }
}
