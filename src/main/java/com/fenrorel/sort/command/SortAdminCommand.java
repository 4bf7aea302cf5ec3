/*
 * Handles /sortadmin with a status subcommand, used when no argument is given, and a reload
 * subcommand. Each subcommand checks its own permission and answers with a rendered message.
 * Status reads the current settings through the supplier on every call, so it always shows the
 * latest reload. Unknown subcommands print help, and tab completion offers only the subcommands
 * the sender may use.
 */
package com.fenrorel.sort.command;

import com.fenrorel.sort.config.SortSettings;
import com.fenrorel.sort.message.SortMessageRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * Administrative command offering reload and read-only status.
 */
public final class SortAdminCommand implements CommandExecutor, TabCompleter {
    public static final String ADMIN_PERMISSION = "dratariasort.admin";
    public static final String RELOAD_PERMISSION = "dratariasort.reload";

    private final Supplier<SortSettings> settingsSupplier;
    private final BooleanSupplier reloadAction;
    private final SortMessageRenderer renderer;
    private final String version;

    public SortAdminCommand(Supplier<SortSettings> settingsSupplier, BooleanSupplier reloadAction,
            SortMessageRenderer renderer, String version) {
        this.settingsSupplier = Objects.requireNonNull(settingsSupplier, "settingsSupplier");
        this.reloadAction = Objects.requireNonNull(reloadAction, "reloadAction");
        this.renderer = Objects.requireNonNull(renderer, "renderer");
        this.version = Objects.requireNonNull(version, "version");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // ROOT locale keeps lowercasing independent of the server locale, so "RELOAD" matches
        // "reload".
        String subcommand = args.length == 0 ? "status" : args[0].toLowerCase(Locale.ROOT);
        return switch (subcommand) {
            case "status" -> status(sender);
            case "reload" -> reload(sender);
            // Returning true here, as in every branch, stops Bukkit from printing the plugin.yml
            // usage text.
            default -> {
                sendHelp(sender);
                yield true;
            }
        };
    }

    private boolean status(CommandSender sender) {
        if (!sender.hasPermission(ADMIN_PERMISSION)) {
            noPermission(sender);
            return true;
        }
        SortSettings settings = requireSettings();
        // The version is escaped so any <, > or backslash in it is shown as text instead of being
        // read as markup.
        sender.sendMessage(renderer.literal("<gold><bold>DratariaSort Free</bold></gold> <gray>v"
                + escape(version) + "</gray>"));
        sender.sendMessage(renderer.literal("<gray>Runtime:</gray> "
                + (settings.enabled() ? "<green>enabled</green>" : "<yellow>disabled</yellow>")));
        sender.sendMessage(renderer.literal("<gray>Targets:</gray> "
                + flag("hotbar", settings.allowHotbar()) + " "
                + flag("inventory", settings.allowInventory()) + " "
                + flag("storage", settings.allowChest())));
        sender.sendMessage(renderer.literal("<gray>Protected hotbar slots:</gray> <white>"
                + humanSlots(settings) + "</white>"));
        // Enum names are sorted alphabetically and joined with ", "; an empty set shows "none".
        sender.sendMessage(renderer.literal("<gray>Supported storage types:</gray> <white>"
                + settings.supportedStorageTypes().stream()
                        .map(Enum::name)
                        .sorted()
                        .reduce((left, right) -> left + ", " + right)
                        .orElse("none")
                + "</white>"));
        return true;
    }

    private boolean reload(CommandSender sender) {
        if (!sender.hasPermission(RELOAD_PERMISSION)) {
            noPermission(sender);
            return true;
        }
        // Settings are captured before reloading: on success the message comes from the new
        // settings, and on failure from the old ones, which stay in place.
        SortSettings before = requireSettings();
        if (reloadAction.getAsBoolean()) {
            sender.sendMessage(renderer.render(requireSettings().messages().reloadSuccess()));
        } else {
            sender.sendMessage(renderer.render(before.messages().reloadFailure()));
        }
        return true;
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(renderer.literal("<gold><bold>DratariaSort Admin</bold></gold>"));
        if (sender.hasPermission(ADMIN_PERMISSION)) {
            sender.sendMessage(renderer.literal("<gray>/sortadmin status</gray>"));
        }
        if (sender.hasPermission(RELOAD_PERMISSION)) {
            sender.sendMessage(renderer.literal("<gray>/sortadmin reload</gray>"));
        }
    }

    private void noPermission(CommandSender sender) {
        sender.sendMessage(renderer.literal(
                "<red>You do not have permission to use that DratariaSort admin action.</red>"));
    }

    /**
     * A null supplier result throws IllegalStateException, which onCommand does not catch.
     */
    private SortSettings requireSettings() {
        SortSettings settings = settingsSupplier.get();
        if (settings == null) {
            throw new IllegalStateException("DratariaSort settings are unavailable.");
        }
        return settings;
    }

    private static String flag(String name, boolean enabled) {
        return enabled ? "<green>" + name + "</green>" : "<dark_gray>" + name + "</dark_gray>";
    }

    /**
     * Slots are zero-based and shown one-based in ascending order, so {8, 0} becomes "1, 9".
     */
    private static String humanSlots(SortSettings settings) {
        if (settings.protectedHotbarSlots().isEmpty()) {
            return "none";
        }
        return settings.protectedHotbarSlots().stream()
                .sorted()
                .map(slot -> Integer.toString(slot + 1))
                .reduce((left, right) -> left + ", " + right)
                .orElse("none");
    }

    /**
     * Backslashes are escaped first so the backslashes added before < and > are not doubled; "a<b"
     * becomes "a\<b".
     */
    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("<", "\\<").replace(">", "\\>");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument is completed; later positions get no suggestions.
        if (args.length != 1) {
            return List.of();
        }
        // A null argument acts as an empty prefix, so every permitted subcommand is offered.
        String prefix = args[0] == null ? "" : args[0].toLowerCase(Locale.ROOT);
        ArrayList<String> values = new ArrayList<>();
        if (sender.hasPermission(ADMIN_PERMISSION)) {
            values.add("status");
        }
        if (sender.hasPermission(RELOAD_PERMISSION)) {
            values.add("reload");
        }
        return values.stream().filter(value -> value.startsWith(prefix)).toList();
    }
}
