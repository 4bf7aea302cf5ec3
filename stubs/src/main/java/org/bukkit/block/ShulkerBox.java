package org.bukkit.block;

import org.bukkit.event.inventory.InventoryType;

/** Stand-in for the Paper API's ShulkerBox: holds a 27-slot SHULKER_BOX inventory. */
public class ShulkerBox extends Container {

    public ShulkerBox() {
        super(InventoryType.SHULKER_BOX, 27);
    }
}
