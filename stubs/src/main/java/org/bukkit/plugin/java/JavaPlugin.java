package org.bukkit.plugin.java;

import io.papermc.paper.plugin.configuration.PluginMeta;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the Paper API's JavaPlugin: its meta, data folder, config.yml, logger and the
 * commands its plugin.yml declares. The host's PluginManager enables and disables it.
 */
public abstract class JavaPlugin implements Plugin {

    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private PluginMeta meta;
    private Path dataFolder;
    private Logger logger;
    private FileConfiguration config;
    private boolean enabled;

    /** Called once by the host before the plug-in is enabled, as Paper's loader does. */
    public final void init(Server server, PluginMeta meta, Path dataFolder) {
        this.server = server;
        this.meta = meta;
        this.dataFolder = dataFolder;
        this.logger = new Logger(meta.getName(), null) {
            @Override
            public void log(LogRecord record) {
                // Parameters such as {0} are printed unformatted here, unlike a Paper plug-in
                // logger.
                server.print("[" + record.getLevel() + "] [" + meta.getName() + "] " + record.getMessage()
                        + (record.getThrown() == null ? "" : " " + record.getThrown()));
            }
        };
        meta.commands().forEach((name, section) -> commands.put(String.valueOf(name), new PluginCommand(
                String.valueOf(name), this,
                section instanceof Map<?, ?> map && map.get("usage") != null ? map.get("usage").toString() : null)));
    }

    public Server getServer() {
        return server;
    }

    public PluginMeta getPluginMeta() {
        return meta;
    }

    @Override
    public String getName() {
        return meta.getName();
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public PluginCommand getCommand(String name) {
        // No aliases or "plugin:name" lookup here, unlike Paper.
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** Read once, on first use. */
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** As in Paper, a file that cannot be read is logged and leaves an empty configuration. */
    public void reloadConfig() {
        try {
            // Unlike Paper, the embedded config.yml is not set as defaults, so a missing key gives
            // the caller's default.
            config = FileConfiguration.load(dataFolder.resolve("config.yml"));
        } catch (IOException | RuntimeException exception) {
            logger.log(Level.SEVERE, "Cannot load config.yml: " + exception.getMessage());
            config = FileConfiguration.empty();
        }
    }

    /** Copies the resource config.yml into the data folder only when the file is missing. */
    public void saveDefaultConfig() {
        Path file = dataFolder.resolve("config.yml");
        if (Files.exists(file)) {
            return;
        }
        try (InputStream resource = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (resource == null) {
                throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found");
            }
            Files.createDirectories(dataFolder);
            Files.copy(resource, file);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
