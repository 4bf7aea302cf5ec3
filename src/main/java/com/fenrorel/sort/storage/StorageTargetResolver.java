/*
 * Decides whether the container a player has open may be sorted. It returns NO_OPEN_STORAGE when
 * the open view shows only the player's own inventory, UNSAFE when the type is not in the
 * configured supported set or the holder is not the matching block or ender chest, and SAFE
 * otherwise. Settings are fetched fresh on each call.
 */
package com.fenrorel.sort.storage;

import com.fenrorel.sort.config.SortSettings;

import java.util.Objects;
import java.util.function.Supplier;

import org.bukkit.block.Barrel;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;

/** Resolves only ordinary supported containers opened by the player. */
public final class StorageTargetResolver {

    private final Supplier<SortSettings> settingsSupplier;

    public StorageTargetResolver(Supplier<SortSettings> settingsSupplier) {
        this.settingsSupplier = Objects.requireNonNull(settingsSupplier, "settingsSupplier");
    }

    public StorageTargetResolution resolve(Player player) {
        Objects.requireNonNull(player, "player");
        InventoryView view = player.getOpenInventory();
        if (view == null) return StorageTargetResolution.noOpenStorage();
        Inventory top = view.getTopInventory();
        if (top == null) return StorageTargetResolution.noOpenStorage();
        InventoryType type = top.getType();
        // CRAFTING and PLAYER top inventories, or the player's own inventory on top, mean no
        // container is open at all.
        if (type == InventoryType.CRAFTING || type == InventoryType.PLAYER || top == player.getInventory()) {
            return StorageTargetResolution.noOpenStorage();
        }

        // Settings are read per call, so config changes apply to the next sort; a null supplier
        // result throws IllegalStateException instead of resolving.
        SortSettings settings = requireSettings();
        // A container the player did open but whose type is not enabled is reported UNSAFE, not
        // NO_OPEN_STORAGE.
        if (!settings.supportedStorageTypes().contains(type)) return StorageTargetResolution.unsafe(type);
        if (!trustedVanillaHolder(player, top, type)) return StorageTargetResolution.unsafe(type);
        return StorageTargetResolution.safe(top);
    }

    /**
     * Requires the holder to match the inventory type; a chest-type inventory whose holder is
     * neither a Chest nor a DoubleChest fails.
     */
    private static boolean trustedVanillaHolder(Player player, Inventory inventory, InventoryType type) {
        InventoryHolder holder = inventory.getHolder();
        if (holder == null) return false;
        return switch (type) {
            case CHEST -> holder instanceof Chest || holder instanceof DoubleChest;
            case BARREL -> holder instanceof Barrel;
            case SHULKER_BOX -> holder instanceof ShulkerBox;
            // Ender chests are accepted when held by the player or when the inventory is this
            // player's own ender chest.
            case ENDER_CHEST -> holder == player || inventory == player.getEnderChest();
            // Any other type fails even if it is in the supported set, so enabling a type in
            // settings alone does not make it sortable.
            default -> false;
        };
    }

    private SortSettings requireSettings() {
        SortSettings settings = settingsSupplier.get();
        if (settings == null) throw new IllegalStateException("DratariaSort settings are unavailable.");
        return settings;
    }
}
