/*
 * Checks that render escapes an inserted value, so its tags print as text, while the message's own
 * tags apply and %other%, having no entry, stays as written.
 */
package com.fenrorel.sort.message;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.junit.jupiter.api.Test;

class SortMessageRendererTest {

    @Test
    void insertedValuesCannotOpenTags() {
        SortMessageRenderer renderer = new SortMessageRenderer();
        assertEquals("Sorted <red>chest</red> and %other%.", PlainTextComponentSerializer.plainText().serialize(
                renderer.render("<green>Sorted %target% and %other%.</green>", Map.of("target", "<red>chest</red>"))));
    }
}
