package com.fenrorel.sort.target;

import com.fenrorel.sort.config.SortSettings;
import com.fenrorel.sort.engine.SortProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import org.bukkit.entity.Player;

/**
 * Applies separate hotbar and main-inventory ranges without letting one mutation overwrite the other.
 */
public final class PlayerInventorySortService {

    /**
     * Slots 0 to 8 are the hotbar and 9 to 35 the main storage; the ranges do not overlap, so each
     * sort writes only its own slots.
     */
    private static final int HOTBAR_FIRST_SLOT = 0;
    private static final int HOTBAR_LAST_SLOT = 8;
    private static final int MAIN_FIRST_SLOT = 9;
    private static final int MAIN_LAST_SLOT = 35;

    private final InventorySlotSorter slotSorter;
    private final Supplier<SortSettings> settingsSupplier;

    public PlayerInventorySortService(InventorySlotSorter slotSorter, Supplier<SortSettings> settingsSupplier) {
        this.slotSorter = Objects.requireNonNull(slotSorter, "slotSorter");
        this.settingsSupplier = Objects.requireNonNull(settingsSupplier, "settingsSupplier");
    }

    public SlotSortResult sortHotbar(Player player) {
        Objects.requireNonNull(player, "player");
        SortSettings settings = requireSettings();
        List<Integer> eligible = new ArrayList<>();
        for (int slot = HOTBAR_FIRST_SLOT; slot <= HOTBAR_LAST_SLOT; slot++) {
            // Protected hotbar slots are left out of the slot list, so they are neither read nor
            // written and keep their item.
            if (!settings.protectedHotbarSlots().contains(slot)) {
                eligible.add(slot);
            }
        }
        return slotSorter.sort(player.getInventory(), eligible, SortProfile.HOTBAR);
    }

    public SlotSortResult sortMainInventory(Player player) {
        Objects.requireNonNull(player, "player");
        List<Integer> slots = new ArrayList<>();
        for (int slot = MAIN_FIRST_SLOT; slot <= MAIN_LAST_SLOT; slot++) {
            slots.add(slot);
        }
        // The main inventory uses the general profile and has no protected slots.
        return slotSorter.sort(player.getInventory(), slots);
    }

    public PlayerInventorySortResult sortAllPlayer(Player player) {
        Objects.requireNonNull(player, "player");
        // The hotbar is sorted first; since the ranges are disjoint, the second sort cannot undo
        // the first.
        SlotSortResult hotbar = sortHotbar(player);
        SlotSortResult inventory = sortMainInventory(player);
        return new PlayerInventorySortResult(hotbar, inventory);
    }

    private SortSettings requireSettings() {
        SortSettings settings = settingsSupplier.get();
        // A missing settings object throws instead of sorting every hotbar slot without the
        // protection rules.
        if (settings == null) {
            throw new IllegalStateException("DratariaSort settings are unavailable.");
        }
        return settings;
    }
}
