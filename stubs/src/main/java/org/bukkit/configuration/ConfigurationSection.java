package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stand-in for the Paper API's ConfigurationSection: a YAML mapping read by dotted paths. */
public class ConfigurationSection {

    private final Map<?, ?> values;

    public ConfigurationSection(Map<?, ?> values) {
        this.values = values;
    }

    /** The value at a dotted path such as "integrations.placeholderapi.enabled", or null. */
    private Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(path);
        }
        ConfigurationSection section = getConfigurationSection(path.substring(0, dot));
        return section == null ? null : section.get(path.substring(dot + 1));
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new ConfigurationSection(map) : null;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    /** As in Paper, entries that are not numbers are left out. */
    public List<Integer> getIntegerList(String path) {
        List<Integer> result = new ArrayList<>();
        for (Object value : getList(path)) {
            if (value instanceof Number number) {
                result.add(number.intValue());
            } else if (value instanceof String text && text.trim().matches("-?\\d+")) {
                result.add(Integer.valueOf(text.trim()));
            }
        }
        return result;
    }

    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        for (Object value : getList(path)) {
            // Any non-null entry is kept through toString here; Paper keeps only strings and
            // primitive wrappers, skipping nested lists and maps.
            if (value != null) {
                result.add(value.toString());
            }
        }
        return result;
    }

    private List<?> getList(String path) {
        return get(path) instanceof List<?> list ? list : List.of();
    }
}
