package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Paper server: no world and no network, only plug-ins, players, commands and
 * ticks. Every message and log line goes to one plain-text output.
 */
public class Server {

    private final Consumer<String> output;
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<Player> players = new ArrayList<>();
    /** Permission node to its plugin.yml default: true, false, op or not op. */
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override public String getName() { return "CONSOLE"; }
        // Always true here; in Paper the console is an operator, so a node whose default is false
        // still refuses it.
        @Override public boolean hasPermission(String permission) { return true; }
        @Override public void sendMessage(Component message) { print(message); }
    };

    public Server(Consumer<String> output) {
        this.output = output;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        // A copy here, so later joins don't show in it, unlike Paper's live view.
        return List.copyOf(players);
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public Player addPlayer(String name) {
        Player player = new Player(this, name);
        players.add(player);
        return player;
    }

    public void print(String line) {
        output.accept(line);
    }

    public void print(Component message) {
        print(PlainTextComponentSerializer.plainText().serialize(message));
    }

    public void definePermission(String node, String defaultValue) {
        permissionDefaults.put(node, defaultValue);
    }

    /** For a player who is not an operator; as in Paper, an undefined node is for operators only. */
    public boolean permissionDefault(String node) {
        String value = permissionDefaults.getOrDefault(node, "op");
        return value.equals("true") || value.equals("not op");
    }

    /** Runs a command line typed without its slash, e.g. "sort hotbar". */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" ", -1);
        PluginCommand command = pluginManager.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help."));
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Completes the last word of a command line; it may be empty, as in "sort ". */
    public List<String> complete(CommandSender sender, String line) {
        String[] words = line.stripLeading().split(" ", -1);
        PluginCommand command = pluginManager.getCommand(words[0]);
        if (command == null || words.length < 2) {
            return List.of();
        }
        return command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Disables every plug-in, the last enabled first. */
    public void stop() {
        pluginManager.disablePlugins();
    }
}
