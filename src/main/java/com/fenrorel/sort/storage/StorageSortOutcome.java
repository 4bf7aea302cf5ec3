/*
 * Reports one storage sort attempt; SORTED carries the sorter's result and container type, UNSAFE
 * only the type, and NO_OPEN_STORAGE neither.
 */
package com.fenrorel.sort.storage;

import com.fenrorel.sort.target.SlotSortResult;

import org.bukkit.event.inventory.InventoryType;

public record StorageSortOutcome(Status status, SlotSortResult sortResult, InventoryType type) {

    public enum Status { SORTED, NO_OPEN_STORAGE, UNSAFE }

    public static StorageSortOutcome sorted(SlotSortResult result, InventoryType type) {
        return new StorageSortOutcome(Status.SORTED, result, type);
    }

    public static StorageSortOutcome noOpenStorage() {
        // With no open container there is neither a result nor a type, so both stay null.
        return new StorageSortOutcome(Status.NO_OPEN_STORAGE, null, null);
    }

    public static StorageSortOutcome unsafe(InventoryType type) {
        // The type is kept so callers can name the refused container kind.
        return new StorageSortOutcome(Status.UNSAFE, null, type);
    }
}
