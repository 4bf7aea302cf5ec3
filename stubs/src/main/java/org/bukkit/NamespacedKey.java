package org.bukkit;

/** Stand-in for the Paper API's NamespacedKey: "namespace:key". */
public record NamespacedKey(String namespace, String key) {

    /**
     * Unlike Paper, the namespace and key characters go unchecked.
     */
    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
