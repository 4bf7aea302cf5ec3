/*
 * Sorts the storage container a player has open: StorageTargetResolver decides whether the top
 * inventory is a supported container, and only a SAFE result reaches the InventorySlotSorter. The
 * resolver's status maps one to one onto StorageSortOutcome.
 */
package com.fenrorel.sort.storage;

import com.fenrorel.sort.target.InventorySlotSorter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/** Sorts one resolved storage target through the ordinary full-inventory sorter. */
public final class OpenedStorageSortService {

    private final StorageTargetResolver resolver;
    private final InventorySlotSorter slotSorter;

    public OpenedStorageSortService(StorageTargetResolver resolver, InventorySlotSorter slotSorter) {
        this.resolver = Objects.requireNonNull(resolver, "resolver");
        this.slotSorter = Objects.requireNonNull(slotSorter, "slotSorter");
    }

    public StorageSortOutcome sort(Player player) {
        Objects.requireNonNull(player, "player");
        StorageTargetResolution resolution = resolver.resolve(player);
        if (resolution.status() == StorageTargetResolution.Status.NO_OPEN_STORAGE) {
            return StorageSortOutcome.noOpenStorage();
        }
        if (resolution.status() == StorageTargetResolution.Status.UNSAFE) {
            return StorageSortOutcome.unsafe(resolution.type());
        }
        // Only a SAFE resolution reaches here, and its inventory is non-null.
        Inventory inventory = resolution.inventory();
        List<Integer> slots = new ArrayList<>(inventory.getSize());
        // Every slot index is passed, so a 27-slot chest sorts slots 0 through 26.
        for (int slot = 0; slot < inventory.getSize(); slot++) slots.add(slot);
        return StorageSortOutcome.sorted(slotSorter.sort(inventory, slots), inventory.getType());
    }
}
