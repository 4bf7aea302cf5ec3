/*
 * Bukkit plugin entry point that loads and validates the sort configuration, builds the sorting
 * services and wires the player and admin commands to them. On enable it writes the default
 * config, checks config-version and parses settings, and disables itself if either step fails. One
 * ItemStackSorter, wrapped in an InventorySlotSorter, is shared by the player-inventory and
 * opened-storage services. Services and commands read the settings field through suppliers, so a
 * reload that replaces it takes effect without rebuilding them. Optional placeholder integration
 * is started last, and its shutdown callback is run on disable.
 */
package com.fenrorel.sort;

import com.fenrorel.sort.command.SortAdminCommand;
import com.fenrorel.sort.command.SortCommand;
import com.fenrorel.sort.config.SortSettings;
import com.fenrorel.sort.engine.ItemStackSorter;
import com.fenrorel.sort.message.SortMessageRenderer;
import com.fenrorel.sort.placeholder.OptionalPlaceholderIntegration;
import com.fenrorel.sort.storage.OpenedStorageSortService;
import com.fenrorel.sort.storage.StorageTargetResolver;
import com.fenrorel.sort.target.InventorySlotSorter;
import com.fenrorel.sort.target.PlayerInventorySortService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class DratariaSortPlugin extends JavaPlugin {
    /**
     * config-version must equal this exactly; a missing key reads as 0 and is rejected.
     */
    private static final int SUPPORTED_CONFIG_VERSION = 1;
    private SortSettings settings;
    private PlayerInventorySortService playerSortService;
    private OpenedStorageSortService storageSortService;
    /**
     * Starts as a no-op so onDisable can run it even when onEnable returned before placeholder
     * integration started.
     */
    private Runnable placeholderShutdown = () -> {
    };

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Return right after asking for disable so no services or commands are built on bad
        // settings.
        if (!loadSettings()) {
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        ItemStackSorter itemStackSorter = new ItemStackSorter();
        InventorySlotSorter slotSorter = new InventorySlotSorter(itemStackSorter);
        // The lambda reads the field on each call, so settings replaced by a reload are seen here.
        playerSortService = new PlayerInventorySortService(slotSorter, () -> settings);
        storageSortService = new OpenedStorageSortService(new StorageTargetResolver(() -> settings), slotSorter);
        registerCommands();
        getLogger().info("DratariaSort Free loaded.");
        // The key set must match the keys placeholderValues can put into its map.
        placeholderShutdown = OptionalPlaceholderIntegration.start(
                this,
                this::placeholderValues,
                "dratariasort",
                Set.of("enabled", "can_hotbar", "can_inventory", "can_chest"));
    }

    /**
     * Returns false on failure, and the earlier settings stay in place because loadSettings only
     * assigns the field on success.
     */
    public boolean reloadSortConfiguration() {
        reloadConfig();
        return loadSettings();
    }

    private boolean loadSettings() {
        // Defaulting to 0 makes an absent key fail the version check instead of passing silently.
        int configVersion = getConfig().getInt("config-version", 0);
        if (configVersion != SUPPORTED_CONFIG_VERSION) {
            getLogger().severe("Unsupported config-version " + configVersion + "; expected "
                    + SUPPORTED_CONFIG_VERSION + ". DratariaSort will not guess at configuration.");
            return false;
        }

        // The field is assigned only after load returns, so a parse error leaves the previous
        // settings in place.
        try {
            settings = SortSettings.load(getConfig());
            return true;
        } catch (RuntimeException exception) {
            getLogger().severe("Invalid DratariaSort configuration: " + exception.getMessage());
            return false;
        }
    }

    private void registerCommands() {
        SortMessageRenderer renderer = new SortMessageRenderer();
        SortCommand playerCommand = new SortCommand(
                this,
                () -> settings,
                playerSortService,
                storageSortService,
                renderer);
        // All four names share one executor, which tells them apart by command name.
        registerPlayerCommand("sort", playerCommand);
        registerPlayerCommand("sh", playerCommand);
        registerPlayerCommand("si", playerCommand);
        registerPlayerCommand("sa", playerCommand);

        // Throwing here aborts enable when the command is not declared in plugin.yml.
        PluginCommand admin = getCommand("sortadmin");
        if (admin == null) {
            throw new IllegalStateException("plugin.yml is missing /sortadmin.");
        }
        SortAdminCommand adminCommand = new SortAdminCommand(
                () -> settings,
                this::reloadSortConfiguration,
                renderer,
                getPluginMeta().getVersion());
        admin.setExecutor(adminCommand);
        admin.setTabCompleter(adminCommand);
    }

    private void registerPlayerCommand(String name, SortCommand executor) {
        PluginCommand command = getCommand(name);
        if (command == null) {
            throw new IllegalStateException("plugin.yml is missing /" + name + ".");
        }
        command.setExecutor(executor);
        command.setTabCompleter(executor);
    }

    public SortSettings settings() {
        return settings;
    }

    public PlayerInventorySortService playerSortService() {
        return playerSortService;
    }

    public OpenedStorageSortService storageSortService() {
        return storageSortService;
    }

    @Override
    public void onDisable() {
        // Reset to a no-op afterwards so a second disable does not run the shutdown again.
        placeholderShutdown.run();
        placeholderShutdown = () -> {
        };
    }

    /**
     * Side-effect-free placeholder values, evaluated from the current
     * settings on each snapshot refresh.
     */
    private Map<String, String> placeholderValues(Player player) {
        // "enabled" is always present, even for a null player; each can_* key is added only for a
        // player and is true only when sorting is enabled, the player has the use permission, and
        // the target is both allowed in config and permitted. This mirrors the gates in
        // SortCommand.
        Map<String, String> values = new HashMap<>();
        values.put("enabled", Boolean.toString(settings.enabled()));
        if (player == null) {
            return values;
        }
        values.put("can_hotbar", Boolean.toString(settings.enabled()
                && player.hasPermission(SortCommand.USE_PERMISSION)
                && settings.allowHotbar()
                && player.hasPermission(SortCommand.HOTBAR_PERMISSION)));
        values.put("can_inventory", Boolean.toString(settings.enabled()
                && player.hasPermission(SortCommand.USE_PERMISSION)
                && settings.allowInventory()
                && player.hasPermission(SortCommand.INVENTORY_PERMISSION)));
        values.put("can_chest", Boolean.toString(settings.enabled()
                && player.hasPermission(SortCommand.USE_PERMISSION)
                && settings.allowChest()
                && player.hasPermission(SortCommand.CHEST_PERMISSION)));
        return values;
    }
}
