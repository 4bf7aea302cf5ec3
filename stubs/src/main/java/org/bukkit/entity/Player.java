package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;

/**
 * Stand-in for the Paper API's Player: a 41-slot inventory (0-8 hotbar, 9-35 main), an ender
 * chest, the view of what is open, and a non-operator's permissions from plugin.yml's defaults
 * unless set here.
 */
public class Player implements CommandSender, OfflinePlayer, InventoryHolder {

    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final Inventory inventory = new Inventory(this, InventoryType.PLAYER, 41);
    private final Inventory enderChest = new Inventory(this, InventoryType.ENDER_CHEST, 27);
    private final InventoryView ownView = new InventoryView(new Inventory(this, InventoryType.CRAFTING, 5));
    private final Map<String, Boolean> permissions = new HashMap<>();
    private InventoryView openView = ownView;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public Inventory getEnderChest() {
        return enderChest;
    }

    public InventoryView getOpenInventory() {
        return openView;
    }

    public InventoryView openInventory(Inventory top) {
        openView = new InventoryView(top);
        return openView;
    }

    public void closeInventory() {
        openView = ownView;
    }

    /** Sets a permission as the console's "perm" line does; it wins over plugin.yml's default. */
    public void setPermission(String node, boolean value) {
        permissions.put(node, value);
    }

    @Override
    public boolean hasPermission(String permission) {
        Boolean set = permissions.get(permission);
        // Unset nodes take the non-operator default, since a player in this stub is never an
        // operator, unlike Paper.
        return set != null ? set : server.permissionDefault(permission);
    }

    @Override
    public void sendMessage(Component message) {
        // Player messages go to the server's single output with their formatting dropped, not to a
        // client.
        server.print(message);
    }
}
