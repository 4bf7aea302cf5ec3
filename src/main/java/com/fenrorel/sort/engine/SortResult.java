/*
 * Holds cloned stacks in an unmodifiable list, plus caller-supplied stack and item counts stored
 * unchecked.
 */
package com.fenrorel.sort.engine;

import java.util.List;

import org.bukkit.inventory.ItemStack;

public record SortResult(List<ItemStack> stacks, int sourceStackCount, int resultStackCount, int totalItemCount) {
    public SortResult {
        stacks = stacks.stream().map(ItemStack::clone).toList();
    }
}
