package com.fenrorel.sort.target;

/**
 * Counts and change flag from one sort of one slot set.
 */
public record SlotSortResult(
        int slotCount,
        int sourceStackCount,
        int resultStackCount,
        int totalItemCount,
        boolean changed
) {
}
