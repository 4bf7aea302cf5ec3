package org.bukkit.block;

import org.bukkit.event.inventory.InventoryType;

/** Stand-in for the Paper API's DoubleChest: holds a 54-slot CHEST inventory. */
public class DoubleChest extends Container {

    public DoubleChest() {
        // Paper's DoubleChest is no Container; it joins two chest halves.
        super(InventoryType.CHEST, 54);
    }
}
