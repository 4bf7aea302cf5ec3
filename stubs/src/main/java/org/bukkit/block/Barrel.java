package org.bukkit.block;

import org.bukkit.event.inventory.InventoryType;

/** Stand-in for the Paper API's Barrel: holds a 27-slot BARREL inventory. */
public class Barrel extends Container {

    public Barrel() {
        super(InventoryType.BARREL, 27);
    }
}
