package com.fenrorel.sort.target;

public record PlayerInventorySortResult(SlotSortResult hotbar, SlotSortResult inventory) {

    /**
     * True if either range changed.
     */
    public boolean changed() {
        return hotbar.changed() || inventory.changed();
    }

    /**
     * Sum of the items counted in both ranges.
     */
    public int totalItemCount() {
        return hotbar.totalItemCount() + inventory.totalItemCount();
    }
}
