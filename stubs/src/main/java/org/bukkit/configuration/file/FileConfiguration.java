package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for the Paper API's FileConfiguration: a YAML file read through SnakeYAML. */
public class FileConfiguration extends ConfigurationSection {

    private FileConfiguration(Map<?, ?> values) {
        super(values);
    }

    /** A missing or empty file reads as an empty configuration; a malformed one throws. */
    public static FileConfiguration load(Path file) throws IOException {
        if (!Files.exists(file)) {
            return new FileConfiguration(Map.of());
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            Object root = new Yaml().load(reader);
            // A top level that is not a mapping reads as empty; Paper rejects it.
            return new FileConfiguration(root instanceof Map<?, ?> map ? map : Map.of());
        }
    }

    public static FileConfiguration empty() {
        return new FileConfiguration(Map.of());
    }
}
