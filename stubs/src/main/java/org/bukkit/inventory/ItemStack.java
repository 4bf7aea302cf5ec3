package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;

/** Stand-in for the Paper API's ItemStack: a material, an amount and an optional display name. */
public class ItemStack implements Cloneable {

    private final Material type;
    private final String displayName;
    private int amount;

    public ItemStack(Material type, int amount) {
        this(type, amount, null);
    }

    /** The display name stands for all item metadata. */
    public ItemStack(Material type, int amount, String displayName) {
        this.type = Objects.requireNonNull(type, "type");
        this.amount = amount;
        this.displayName = displayName;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public boolean hasItemMeta() {
        return displayName != null;
    }

    /** Same type and metadata; the amount may differ. */
    public boolean isSimilar(ItemStack other) {
        return other != null && type == other.type && Objects.equals(displayName, other.displayName);
    }

    @Override
    public ItemStack clone() {
        return new ItemStack(type, amount, displayName);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStack stack && isSimilar(stack) && amount == stack.amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, displayName, amount);
    }

    @Override
    public String toString() {
        // Prints "TYPE xN 'name'", not Paper's "ItemStack{TYPE x N}" form.
        return type + " x" + amount + (displayName == null ? "" : " '" + displayName + "'");
    }
}
