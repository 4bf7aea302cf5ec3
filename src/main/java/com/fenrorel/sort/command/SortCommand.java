/*
 * Player-facing command behind /sort and the /sh, /si and /sa shortcuts. After rejecting
 * non-players and players without the use permission, it maps the command name or first argument
 * to a target. For that target it checks the settings first and the target permission second, then
 * calls the player-inventory or opened-storage service. Finally it sends feedback built from the
 * configured messages through the renderer. Runtime exceptions from dispatch are logged and
 * reported to the player as one generic error. Tab completion for /sort offers only the targets
 * that are enabled and permitted for the sender.
 */
package com.fenrorel.sort.command;

import com.fenrorel.sort.config.SortSettings;
import com.fenrorel.sort.message.SortMessageRenderer;
import com.fenrorel.sort.storage.OpenedStorageSortService;
import com.fenrorel.sort.storage.StorageSortOutcome;
import com.fenrorel.sort.target.PlayerInventorySortService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Player command front door and permission gate.
 */
public final class SortCommand implements CommandExecutor, TabCompleter {
    /**
     * These permission nodes are also read by the plugin's placeholder values, so renaming one
     * changes those results too.
     */
    public static final String USE_PERMISSION = "dratariasort.use";
    public static final String HOTBAR_PERMISSION = "dratariasort.hotbar";
    public static final String INVENTORY_PERMISSION = "dratariasort.inventory";
    public static final String CHEST_PERMISSION = "dratariasort.chest";
    public static final String ALL_PERMISSION = "dratariasort.all";

    private final Plugin plugin;
    private final Supplier<SortSettings> settingsSupplier;
    private final PlayerInventorySortService playerSortService;
    private final OpenedStorageSortService storageSortService;
    private final SortMessageRenderer renderer;

    public SortCommand(Plugin plugin, Supplier<SortSettings> settingsSupplier,
            PlayerInventorySortService playerSortService, OpenedStorageSortService storageSortService,
            SortMessageRenderer renderer) {
        this.plugin = Objects.requireNonNull(plugin, "plugin");
        this.settingsSupplier = Objects.requireNonNull(settingsSupplier, "settingsSupplier");
        this.playerSortService = Objects.requireNonNull(playerSortService, "playerSortService");
        this.storageSortService = Objects.requireNonNull(storageSortService, "storageSortService");
        this.renderer = Objects.requireNonNull(renderer, "renderer");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(renderer.literal(
                    "<red>DratariaSort player sorting commands can only be used in game.</red>"));
            return true;
        }
        if (!player.hasPermission(USE_PERMISSION)) {
            sendNoPermission(player);
            return true;
        }

        // The registered command name is used, not the typed label, so aliases resolve to their
        // base name; the label is used only when no Command is given.
        String commandName = command == null ? label.toLowerCase(Locale.ROOT)
                : command.getName().toLowerCase(Locale.ROOT);
        // sh, si and sa fix their target and ignore arguments; any other name, such as sort, takes
        // the first argument, and no argument gives a blank target and the help text.
        String target = switch (commandName) {
            case "sh" -> "hotbar";
            case "si" -> "inventory";
            case "sa" -> "all";
            default -> args.length == 0 ? "" : args[0].toLowerCase(Locale.ROOT);
        };
        if (target.isBlank()) {
            sendHelp(player);
            return true;
        }
        // Catches failures from the services and from requireSettings; only the exception message
        // is logged, not the stack trace.
        try {
            return switch (target) {
                case "hotbar" -> sortHotbar(player);
                case "inventory" -> sortInventory(player);
                case "chest" -> sortChest(player);
                case "all" -> sortAll(player);
                // Unknown targets get help, which lists only the commands the player holds
                // permissions for.
                default -> {
                    sendHelp(player);
                    yield true;
                }
            };
        } catch (RuntimeException exception) {
            plugin.getLogger().severe("Sort operation failed for " + player.getName() + ": "
                    + exception.getMessage());
            player.sendMessage(renderer.literal(
                    "<red>DratariaSort could not complete that operation safely. Check the server log.</red>"));
            return true;
        }
    }

    private boolean sortHotbar(Player player) {
        SortSettings settings = requireSettings();
        // Settings are checked before permission, so a disabled target answers with the disabled
        // message even to players without that permission.
        if (!settings.enabled() || !settings.allowHotbar()) {
            sendDisabled(player);
            return true;
        }
        if (!player.hasPermission(HOTBAR_PERMISSION)) {
            sendNoPermission(player);
            return true;
        }
        // Feedback then goes through sendSorted, which sends nothing when feedback is turned off.
        playerSortService.sortHotbar(player);
        sendSorted(player, "hotbar");
        return true;
    }

    private boolean sortInventory(Player player) {
        SortSettings settings = requireSettings();
        if (!settings.enabled() || !settings.allowInventory()) {
            sendDisabled(player);
            return true;
        }
        if (!player.hasPermission(INVENTORY_PERMISSION)) {
            sendNoPermission(player);
            return true;
        }
        playerSortService.sortMainInventory(player);
        sendSorted(player, "inventory");
        return true;
    }

    private boolean sortChest(Player player) {
        SortSettings settings = requireSettings();
        if (!settings.enabled() || !settings.allowChest()) {
            sendDisabled(player);
            return true;
        }
        if (!player.hasPermission(CHEST_PERMISSION)) {
            sendNoPermission(player);
            return true;
        }
        // The storage outcome, not this method, decides which message the player sees.
        return handleStorageOutcome(player, storageSortService.sort(player), true);
    }

    private boolean sortAll(Player player) {
        SortSettings settings = requireSettings();
        if (!settings.enabled()) {
            sendDisabled(player);
            return true;
        }
        // /sort all needs only the all permission; the per-target permissions are not checked,
        // only the allow flags in settings.
        if (!player.hasPermission(ALL_PERMISSION)) {
            sendNoPermission(player);
            return true;
        }
        List<String> sortedTargets = new ArrayList<>();
        // Targets run in the order hotbar, inventory, storage, and that order is reflected in the
        // message: with hotbar and inventory allowed and no storage open, the player sees "hotbar,
        // inventory" and no storage message.
        if (settings.allowHotbar() && settings.allIncludesHotbar()) {
            playerSortService.sortHotbar(player);
            sortedTargets.add("hotbar");
        }
        if (settings.allowInventory()) {
            playerSortService.sortMainInventory(player);
            sortedTargets.add("inventory");
        }
        // Stays null unless storage sorting was actually attempted.
        StorageSortOutcome storageOutcome = null;
        if (settings.allowChest() && settings.allIncludesOpenStorage()) {
            storageOutcome = storageSortService.sort(player);
            if (storageOutcome.status() == StorageSortOutcome.Status.SORTED) {
                sortedTargets.add("storage");
            }
        }
        // Empty when nothing was configured for all, or when storage was the only candidate and
        // did not sort. In the second case the outcome is non-null and its no-container or unsafe
        // message is shown.
        if (sortedTargets.isEmpty()) {
            if (settings.allowChest() && settings.allIncludesOpenStorage()
                    && storageOutcome != null) {
                // In storage-only mode, a normal “no open storage” result is
                // presented like the direct chest command instead of as a full-
                // inventory no-op.
                return handleStorageOutcome(player, storageOutcome, true);
            } else {
                // Reached when no target is configured for all, so the player gets the disabled
                // message.
                sendDisabled(player);
            }
            return true;
        }
        sendSorted(player, String.join(", ", sortedTargets));
        return true;
    }

    /**
     * sendSuccess only controls the SORTED feedback; NO_OPEN_STORAGE and UNSAFE always send their
     * message, and the method always returns true.
     */
    private boolean handleStorageOutcome(Player player, StorageSortOutcome outcome, boolean sendSuccess) {
        SortSettings settings = requireSettings();
        switch (outcome.status()) {
            case SORTED -> {
                if (sendSuccess) {
                    sendSorted(player, "storage");
                }
            }
            case NO_OPEN_STORAGE ->
                player.sendMessage(renderer.render(settings.messages().noContainer()));
            case UNSAFE ->
                player.sendMessage(renderer.render(settings.messages().unsafeContainer()));
        }
        return true;
    }

    /**
     * The target text fills the "target" placeholder of the sorted message, for example "hotbar,
     * inventory" from sortAll.
     */
    private void sendSorted(Player player, String target) {
        SortSettings settings = requireSettings();
        if (!settings.feedbackEnabled()) {
            return;
        }
        player.sendMessage(renderer.render(settings.messages().sorted(), Map.of("target", target)));
    }

    private void sendNoPermission(Player player) {
        player.sendMessage(renderer.render(requireSettings().messages().noPermission()));
    }

    private void sendDisabled(Player player) {
        player.sendMessage(renderer.render(requireSettings().messages().disabled()));
    }

    /**
     * Help lines depend on permissions only, so a target disabled in settings is still listed.
     */
    private void sendHelp(Player player) {
        player.sendMessage(renderer.literal("<gold><bold>Drataria Sort</bold></gold>"));
        if (player.hasPermission(HOTBAR_PERMISSION)) {
            player.sendMessage(renderer.literal("<gray>/sort hotbar</gray> <dark_gray>or /sh</dark_gray>"));
        }
        if (player.hasPermission(INVENTORY_PERMISSION)) {
            player.sendMessage(renderer.literal("<gray>/sort inventory</gray> <dark_gray>or /si</dark_gray>"));
        }
        if (player.hasPermission(CHEST_PERMISSION)) {
            player.sendMessage(renderer.literal("<gray>/sort chest</gray>"));
        }
        if (player.hasPermission(ALL_PERMISSION)) {
            player.sendMessage(renderer.literal("<gray>/sort all</gray> <dark_gray>or /sa</dark_gray>"));
        }
    }

    /**
     * Throws on null settings; onCommand turns this into the logged generic error.
     */
    private SortSettings requireSettings() {
        SortSettings settings = settingsSupplier.get();
        if (settings == null) {
            throw new IllegalStateException("DratariaSort settings are unavailable.");
        }
        return settings;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only /sort gets suggestions; the shortcuts take no argument.
        String commandName = command == null ? alias.toLowerCase(Locale.ROOT)
                : command.getName().toLowerCase(Locale.ROOT);
        if (!commandName.equals("sort") || args.length != 1) {
            return List.of();
        }
        if (!sender.hasPermission(USE_PERMISSION)) {
            return List.of();
        }
        List<String> targets = new ArrayList<>();
        // Null or disabled settings give no suggestions instead of an exception.
        SortSettings settings = settingsSupplier.get();
        if (settings == null || !settings.enabled()) {
            return List.of();
        }
        if (settings.allowHotbar() && sender.hasPermission(HOTBAR_PERMISSION)) {
            targets.add("hotbar");
        }
        if (settings.allowInventory() && sender.hasPermission(INVENTORY_PERMISSION)) {
            targets.add("inventory");
        }
        if (settings.allowChest() && sender.hasPermission(CHEST_PERMISSION)) {
            targets.add("chest");
        }
        // "all" is offered on permission alone, matching sortAll, which checks no per-target
        // permission.
        if (sender.hasPermission(ALL_PERMISSION)) {
            targets.add("all");
        }
        // A null argument acts as an empty prefix, so every offered target matches.
        String prefix = args[0] == null ? "" : args[0].toLowerCase(Locale.ROOT);
        return targets.stream().filter(value -> value.startsWith(prefix)).toList();
    }
}
