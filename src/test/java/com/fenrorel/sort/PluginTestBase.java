package com.fenrorel.sort;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

/**
 * Starts the stand-in server as the README's start does, with DratariaSort loaded from plugin.yml,
 * and types console lines at it.
 */
abstract class PluginTestBase {
    @TempDir
    Path folder;
    final List<String> output = new ArrayList<>();
    private final List<Server> started = new ArrayList<>();
    Path dataFolder;
    Console console;
    Server server;
    Player player;
    DratariaSortPlugin plugin;

    /** Each pair of edits replaces text in the default config.yml before the plug-in is enabled. */
    void start(String... edits) throws Exception {
        // Each start gets its own folder (run0, run1, …), so a second start in one test begins
        // from a fresh config.
        dataFolder = folder.resolve("run" + started.size()).resolve("DratariaSort");
        // With no edits, no config.yml is written and the plug-in creates its own default.
        if (edits.length > 0) {
            writeConfig(edits);
        }
        console = Console.start(output::add, dataFolder);
        server = started(console.server());
        player = console.player();
        plugin = (DratariaSortPlugin) server.getPluginManager().getPlugin("DratariaSort");
        // The first tick runs the placeholder refresh that follows the player's arrival.
        ticks(1);
    }

    Server started(Server server) {
        // Every server goes on this list, including ones built outside start(), so stopServers
        // stops it after the test.
        started.add(server);
        return server;
    }

    /** Writes the default config.yml with each pair of edits applied. */
    void writeConfig(String... edits) throws IOException {
        String config;
        // This is the default config.yml from the classpath, as the plug-in ships it.
        try (InputStream resource = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            config = new String(resource.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Edits come in pairs of old and new text. An odd count throws on edits[index + 1].
        for (int index = 0; index < edits.length; index += 2) {
            // The test fails if the old text is missing from the default, so a changed default
            // cannot quietly void an edit. replace changes every place the text occurs.
            assertTrue(config.contains(edits[index]), edits[index]);
            config = config.replace(edits[index], edits[index + 1]);
        }
        Files.createDirectories(dataFolder);
        Files.writeString(dataFolder.resolve("config.yml"), config);
    }

    /** Types console lines and returns what they printed. */
    List<String> type(String... lines) {
        // Only lines printed after this point are returned.
        int from = output.size();
        for (String line : lines) {
            console.handle(line);
        }
        // The copy is made so that later output does not change the returned list.
        return List.copyOf(output.subList(from, output.size()));
    }

    void ticks(int count) {
        for (int tick = 0; tick < count; tick++) {
            server.getScheduler().tick();
        }
    }

    /** A slot of the player's inventory, numbered from 1 as the console does. */
    String slot(int slot) {
        return describe(player.getInventory(), slot);
    }

    /** A slot of the opened container, numbered from 1. */
    String top(int slot) {
        return describe(player.getOpenInventory().getTopInventory(), slot);
    }

    private static String describe(Inventory inventory, int slot) {
        // The console numbers slots from 1 while the inventory indexes from 0, so slot(1) is index
        // 0.
        ItemStack item = inventory.getItem(slot - 1);
        // An empty slot gives null.
        return item == null ? null : item.toString();
    }

    @AfterEach
    void stopServers() {
        started.forEach(Server::stop);
    }
}
