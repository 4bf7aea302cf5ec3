package com.fenrorel.sort.target;

import com.fenrorel.sort.engine.ItemStackSorter;
import com.fenrorel.sort.engine.SortProfile;
import com.fenrorel.sort.engine.SortResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Reads only an allowlisted slot set, sorts it, writes it back, and leaves all omitted slots untouched.
 */
public final class InventorySlotSorter {

    private final ItemStackSorter itemStackSorter;

    public InventorySlotSorter(ItemStackSorter itemStackSorter) {
        this.itemStackSorter = Objects.requireNonNull(itemStackSorter, "itemStackSorter");
    }

    public SlotSortResult sort(Inventory inventory, List<Integer> requestedSlots) {
        return sort(inventory, requestedSlots, SortProfile.GENERAL);
    }

    public SlotSortResult sort(Inventory inventory, List<Integer> requestedSlots, SortProfile profile) {
        Objects.requireNonNull(inventory, "inventory");
        Objects.requireNonNull(requestedSlots, "requestedSlots");
        Objects.requireNonNull(profile, "profile");

        List<Integer> slots = validateSlots(inventory, requestedSlots);
        List<ItemStack> before = snapshot(inventory, slots);
        SortResult sorted = itemStackSorter.sort(before, profile);
        // The engine may merge stacks but must never need more slots than it was given; failing
        // here happens before any slot is written, so the inventory is left as it was.
        if (sorted.resultStackCount() > slots.size()) {
            throw new IllegalStateException("Sorted output requires more slots than the validated source slot set.");
        }

        // Stacks from the engine are cloned so later changes to the result cannot reach the
        // inventory.
        List<ItemStack> after = new ArrayList<>(slots.size());
        for (ItemStack stack : sorted.stacks()) {
            after.add(stack.clone());
        }
        // Pad with nulls so every validated slot is written; e.g. 5 slots and 3 result stacks
        // clear the last 2 slots.
        while (after.size() < slots.size()) {
            after.add(null);
        }

        // Compared before writing, so the flag reflects whether the sorted layout differs, not
        // whether setItem was called.
        boolean changed = !sameContents(before, after);
        for (int index = 0; index < slots.size(); index++) {
            ItemStack replacement = after.get(index);
            // Cloned again on write so the list used for comparison and the inventory never share
            // stack instances.
            inventory.setItem(slots.get(index), replacement == null ? null : replacement.clone());
        }

        return new SlotSortResult(
                slots.size(),
                sorted.sourceStackCount(),
                sorted.resultStackCount(),
                sorted.totalItemCount(),
                changed
        );
    }

    /**
     * Rejects null, out-of-range and duplicate slots up front; a duplicate would let two sorted
     * stacks target one slot and lose items.
     */
    private static List<Integer> validateSlots(Inventory inventory, List<Integer> requestedSlots) {
        // Insertion order is kept, so the caller's slot order decides where sorted stacks land.
        Set<Integer> unique = new LinkedHashSet<>();
        for (Integer slot : requestedSlots) {
            if (slot == null) {
                throw new IllegalArgumentException("Sort slot list must not contain null values.");
            }
            if (slot < 0 || slot >= inventory.getSize()) {
                throw new IllegalArgumentException("Sort slot " + slot + " is outside inventory size " + inventory.getSize() + ".");
            }
            if (!unique.add(slot)) {
                throw new IllegalArgumentException("Sort slot list contains duplicate slot " + slot + ".");
            }
        }
        return List.copyOf(unique);
    }

    private static List<ItemStack> snapshot(Inventory inventory, List<Integer> slots) {
        List<ItemStack> snapshot = new ArrayList<>(slots.size());
        for (int slot : slots) {
            ItemStack stack = inventory.getItem(slot);
            // Clone so the engine works on copies and cannot change the live inventory before the
            // write-back.
            snapshot.add(stack == null ? null : stack.clone());
        }
        return snapshot;
    }

    private static boolean sameContents(List<ItemStack> before, List<ItemStack> after) {
        if (before.size() != after.size()) {
            return false;
        }
        for (int index = 0; index < before.size(); index++) {
            ItemStack left = before.get(index);
            ItemStack right = after.get(index);
            // Empty slots match only other empty slots.
            if (left == null || right == null) {
                if (left != right) {
                    return false;
                }
                continue;
            }
            if (!left.equals(right)) {
                return false;
            }
        }
        return true;
    }
}
