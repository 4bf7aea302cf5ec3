/*
 * Holds placeholder values for lookup by player and key, publishing each refresh as one immutable
 * State through a volatile field, so readers see either the old set or the new one whole, never a
 * mix. Lookups are limited to a copied allow-list of lowercase keys.
 */
package com.fenrorel.sort.placeholder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Lock-free immutable placeholder state, replaced as a whole on each refresh. */
public final class PlaceholderSnapshot {

    private final Set<String> keys;
    private volatile State current = new State(Map.of(), Map.of());

    public PlaceholderSnapshot(Set<String> keys) {
        this.keys = Set.copyOf(keys);
    }

    public void replace(Map<String, String> global, Map<UUID, Map<String, String>> players) {
        Map<UUID, Map<String, String>> frozen = new HashMap<>();
        // Each player map is copied immutably, so later changes to the caller's maps never reach
        // readers.
        players.forEach((id, values) -> frozen.put(id, Map.copyOf(values)));
        current = new State(Map.copyOf(global), Map.copyOf(frozen));
    }

    public String lookup(UUID playerId, String identifier) {
        if (identifier == null) return null;
        String key = identifier.toLowerCase(Locale.ROOT);
        // Unknown keys give null, while allowed keys with no value give an empty string; for keys
        // {"rank"}, "RANK" lowers to "rank" and, with no player or global entry, returns "".
        if (!keys.contains(key)) return null;
        // Read once into a local so the player and global lookups come from the same State.
        State state = current;
        if (playerId != null) {
            String value = state.players().getOrDefault(playerId, Map.of()).get(key);
            if (value != null) return value;
        }
        return state.global().getOrDefault(key, "");
    }

    public void clear() {
        current = new State(Map.of(), Map.of());
    }

    private record State(Map<String, String> global, Map<UUID, Map<String, String>> players) {}
}
