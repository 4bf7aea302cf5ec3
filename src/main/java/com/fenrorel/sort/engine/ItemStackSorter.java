package com.fenrorel.sort.engine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Deterministic Bukkit-backed item sorter.
 *
 * <p>The sorter never edits source instances. Instead, it clones source stacks into a
 * temporary list, merges similar stacks while respecting each stack's maximum
 * stack size, sorts the results, and returns brand-new {@link ItemStack} instances.
 */
public final class ItemStackSorter {

  /** Sorts one independent set of items with the general comparator. */
  public SortResult sort(Collection<ItemStack> source) {
    return sort(source, SortProfile.GENERAL);
  }

  /**
   * Sorts one independent set of items with the supplied profile.
   */
  public SortResult sort(Collection<ItemStack> source, SortProfile profile) {
    // The general overload fixes the profile to GENERAL, so only a direct call can pass null here.
    Objects.requireNonNull(source, "source");
    Objects.requireNonNull(profile, "profile");
    List<ItemStack> merged = new ArrayList<>();
    int sourceStacks = 0;
    int totalItems = 0;

    for (ItemStack original : source) {
      if (isEmpty(original)) {
        continue;
      }
      sourceStacks++;
      // addExact throws ArithmeticException instead of wrapping when the total passes
      // Integer.MAX_VALUE.
      totalItems = Math.addExact(totalItems, original.getAmount());
      mergeClone(merged, original);
    }

    // Any profile other than HOTBAR uses the general ordering.
    merged.sort(profile == SortProfile.HOTBAR ? ItemStackComparator.HOTBAR : ItemStackComparator.GENERAL);
    return new SortResult(merged, sourceStacks, merged.size(), totalItems);
  }

  /**
   * Fills existing similar stacks up to their limit first, then appends new clones for the rest.
   * For example, 100 of an item capped at 64 with no partial match yields stacks of 64 and 36.
   */
  private static void mergeClone(List<ItemStack> merged, ItemStack original) {
    ItemStack remaining = original.clone();
    int amountRemaining = remaining.getAmount();

    for (ItemStack existing : merged) {
      if (amountRemaining <= 0) {
        break;
      }
      // Merged entries are clones owned by this list, so raising their amount never touches a
      // source stack.
      if (!existing.isSimilar(remaining)) {
        continue;
      }
      // A max of zero or below is treated as 1, so the split loop always moves at least one item
      // and ends.
      int max = Math.max(1, existing.getMaxStackSize());
      int room = max - existing.getAmount();
      if (room <= 0) {
        continue;
      }
      int moved = Math.min(room, amountRemaining);
      existing.setAmount(existing.getAmount() + moved);
      amountRemaining -= moved;
    }

    while (amountRemaining > 0) {
      // Each split clones remaining so its metadata is kept and no two result stacks share an
      // instance.
      ItemStack split = remaining.clone();
      int max = Math.max(1, split.getMaxStackSize());
      int amount = Math.min(max, amountRemaining);
      split.setAmount(amount);
      merged.add(split);
      amountRemaining -= amount;
    }
  }

  private static boolean isEmpty(ItemStack stack) {
    // Null, AIR and non-positive amounts count neither as stacks nor toward the item total.
    return stack == null || stack.getType() == Material.AIR || stack.getAmount() <= 0;
  }
}
