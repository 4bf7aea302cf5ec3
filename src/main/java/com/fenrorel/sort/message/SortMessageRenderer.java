package com.fenrorel.sort.message;

import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

/**
 * Turns MiniMessage text into components. Configured messages get their %key% values escaped, so a
 * value can never open a tag.
 */
public final class SortMessageRenderer {
    private final MiniMessage miniMessage = MiniMessage.miniMessage();

    /** Parses text as it is; callers escape anything they insert. */
    public Component literal(String text) {
        return miniMessage.deserialize(text);
    }

    public Component render(String message) {
        return render(message, Map.of());
    }

    public Component render(String message, Map<String, String> placeholders) {
        String text = message;
        for (Map.Entry<String, String> placeholder : placeholders.entrySet()) {
            // Each value is escaped before the whole text is parsed, so a value of "<red>" shows
            // as text. A %key% with no entry stays as typed.
            text = text.replace("%" + placeholder.getKey() + "%", miniMessage.escapeTags(placeholder.getValue()));
        }
        return miniMessage.deserialize(text);
    }
}
