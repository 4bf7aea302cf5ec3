/*
 * Outcome of resolving a player's open container, with an inventory only when SAFE, a type when
 * SAFE or UNSAFE, and both null for NO_OPEN_STORAGE.
 */
package com.fenrorel.sort.storage;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

public record StorageTargetResolution(Status status, Inventory inventory, InventoryType type) {

    public enum Status { SAFE, NO_OPEN_STORAGE, UNSAFE }

    public static StorageTargetResolution noOpenStorage() {
        return new StorageTargetResolution(Status.NO_OPEN_STORAGE, null, null);
    }

    public static StorageTargetResolution unsafe(InventoryType type) {
        return new StorageTargetResolution(Status.UNSAFE, null, type);
    }

    public static StorageTargetResolution safe(Inventory inventory) {
        // The type is read from the inventory, so a null inventory throws NullPointerException
        // here.
        return new StorageTargetResolution(Status.SAFE, inventory, inventory.getType());
    }
}
