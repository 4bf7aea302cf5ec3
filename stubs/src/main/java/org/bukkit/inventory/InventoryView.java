package org.bukkit.inventory;

/** Stand-in for the Paper API's InventoryView: only its top inventory. */
public class InventoryView {

    private final Inventory top;

    public InventoryView(Inventory top) {
        this.top = top;
    }

    public Inventory getTopInventory() {
        return top;
    }
}
