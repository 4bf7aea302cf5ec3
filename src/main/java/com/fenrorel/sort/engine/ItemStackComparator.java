/*
 * Orders item stacks by resolving each one to a SmartSortKey under a fixed SortProfile and
 * comparing the key's fields in sequence until one differs. ItemStackSorter chooses between the
 * two shared instances according to the requested profile.
 */
package com.fenrorel.sort.engine;

import java.util.Comparator;

import org.bukkit.inventory.ItemStack;

public final class ItemStackComparator implements Comparator<ItemStack> {

  /**
   * The constructor is private, so these two are the only instances.
   */
  public static final ItemStackComparator GENERAL = new ItemStackComparator(SortProfile.GENERAL);
  public static final ItemStackComparator HOTBAR = new ItemStackComparator(SortProfile.HOTBAR);

  private final SortProfile profile;

  private ItemStackComparator(SortProfile profile) {
    this.profile = profile;
  }

  @Override
  public int compare(ItemStack left, ItemStack right) {
    // Both keys are resolved again on every comparison, so the same stack is resolved many times
    // during a single sort.
    SmartSortKey first = SmartSortKeyResolver.resolve(left, profile);
    SmartSortKey second = SmartSortKeyResolver.resolve(right, profile);

    int result = Integer.compare(first.categoryRank(), second.categoryRank());
    if (result != 0) {
      return result;
    }
    result = Integer.compare(first.familyRank(), second.familyRank());
    if (result != 0) {
      return result;
    }
    result = first.familyKey().compareTo(second.familyKey());
    if (result != 0) {
      return result;
    }
    result = Integer.compare(first.variantRank(), second.variantRank());
    if (result != 0) {
      return result;
    }
    result = Integer.compare(first.colorRank(), second.colorRank());
    if (result != 0) {
      return result;
    }
    result = Integer.compare(first.tierRank(), second.tierRank());
    if (result != 0) {
      return result;
    }
    result = first.materialKey().compareTo(second.materialKey());
    if (result != 0) {
      return result;
    }
    // Boolean.compare orders false first, so a plain stack comes before an otherwise identical
    // stack that has metadata.
    return Boolean.compare(first.hasMetadata(), second.hasMetadata());
  }
}
