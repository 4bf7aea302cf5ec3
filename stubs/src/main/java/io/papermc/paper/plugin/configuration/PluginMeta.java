package io.papermc.paper.plugin.configuration;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for Paper's PluginMeta: what a plugin.yml says of its plug-in. */
public class PluginMeta {

    /**
     * A key that is missing gives the text "null" here; Paper rejects such a plugin.yml.
     */
    private final Map<?, ?> yaml;

    public PluginMeta(Map<?, ?> yaml) {
        this.yaml = yaml;
    }

    public static PluginMeta read(InputStream pluginYml) {
        return new PluginMeta(new Yaml().load(pluginYml));
    }

    public String getName() {
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMainClass() {
        return String.valueOf(yaml.get("main"));
    }

    /** The "commands" mapping: each command's name to its description and usage. */
    public Map<?, ?> commands() {
        return section("commands");
    }

    /** The "permissions" mapping: each node to its description and default. */
    public Map<?, ?> permissions() {
        return section("permissions");
    }

    private Map<?, ?> section(String key) {
        return yaml.get(key) instanceof Map<?, ?> map ? map : Map.of();
    }
}
