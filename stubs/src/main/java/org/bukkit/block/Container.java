package org.bukkit.block;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/** Stand-in for the Paper API's Container: a block that holds an inventory of one type. */
public abstract class Container implements InventoryHolder {

    private final Inventory inventory;

    protected Container(InventoryType type, int size) {
        this.inventory = new Inventory(this, type, size);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }
}
