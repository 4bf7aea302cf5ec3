package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

/** Stand-in for the Paper API's Inventory: a fixed number of slots, each empty (null) or a stack. */
public class Inventory {

    private final InventoryHolder holder;
    private final InventoryType type;
    private final ItemStack[] slots;

    public Inventory(InventoryHolder holder, InventoryType type, int size) {
        this.holder = holder;
        this.type = type;
        this.slots = new ItemStack[size];
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    public InventoryType getType() {
        return type;
    }

    public InventoryHolder getHolder() {
        return holder;
    }
}
