/*
 * Runs DratariaSort through its start, configuration reloads, the /sortadmin actions and the Java
 * services that other plug-ins call. Each test starts a fresh server from the default config.yml,
 * edited where needed, and compares console output line by line. A rejected config must disable
 * the plug-in at start, but on reload it must leave the earlier settings running.
 */
package com.fenrorel.sort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenrorel.sort.storage.StorageSortOutcome;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The start, /sortadmin, and the services for other plug-ins. */
class PluginLifecycleTest extends PluginTestBase {
    private static final String RELOADED = "DratariaSort configuration reloaded.";
    private static final String RELOAD_FAILED = "Reload failed validation. Previous settings remain active.";

    @Test
    void startWritesTheDefaultConfigAndRegistersEveryCommand() throws Exception {
        start();
        // Logged only after a successful start; the failure loop below checks that it is missing.
        assertTrue(output.contains("[INFO] [DratariaSort] DratariaSort Free loaded."), output.toString());
        assertTrue(Files.exists(dataFolder.resolve("config.yml")));
        assertTrue(plugin.isEnabled());
        // Default replies as a player: /sa reports only the inventory, since the default leaves
        // the hotbar out and no storage is open, and bare /sortadmin is refused without the admin
        // permission.
        Map<String, String> replies = Map.of("/sort", "Drataria Sort", "/sh", "Sorted hotbar.", "/si",
                "Sorted inventory.", "/sa", "Sorted inventory.", "/sortadmin",
                "You do not have permission to use that DratariaSort admin action.");
        replies.forEach((command, reply) -> assertEquals(reply, type(command).get(0), command));
    }

    @Test
    void badConfigAtStartLogsAndDisablesThePlugin() throws Exception {
        // Each pair alone must fail validation: an unsupported version, hotbar slot 10 where slots
        // 1 and 9 pass in the status test, HOPPER as a storage type, and a blank sorted message.
        List<String[]> edits = List.of(
                new String[] {"config-version: 1", "config-version: 2"},
                new String[] {"protected-hotbar-slots: []", "protected-hotbar-slots: [10]"},
                new String[] {"    - CHEST", "    - HOPPER"},
                new String[] {"sorted: \"<green>Sorted <white>%target%</white>.</green>\"", "sorted: \" \""});
        for (String[] edit : edits) {
            // Cleared each round so that the SEVERE and loaded checks see only this start; each
            // start also takes a new run folder.
            output.clear();
            start(edit);
            assertFalse(plugin.isEnabled(), edit[1]);
            assertTrue(output.stream().anyMatch(line -> line.startsWith("[SEVERE] [DratariaSort]")), edit[1]);
            assertFalse(output.contains("[INFO] [DratariaSort] DratariaSort Free loaded."), edit[1]);
        }
        // The server itself refuses the command, since the last start left the plug-in disabled.
        assertEquals(List.of("Cannot execute command 'sh' in plugin DratariaSort - plugin is disabled."), type("/sh"));
    }

    @Test
    void statusShowsTheRunningSettings() throws Exception {
        // Removing the BARREL line drops it from the supported types, and the slots come back
        // ascending as 1, 9.
        start("protected-hotbar-slots: []", "protected-hotbar-slots: [9, 1]", "    - BARREL\n", "");
        assertEquals(List.of("DratariaSort Free v1.0.0", "Runtime: enabled", "Targets: hotbar inventory storage",
                "Protected hotbar slots: 1, 9", "Supported storage types: CHEST, ENDER_CHEST, SHULKER_BOX"),
                type("console /sortadmin status"));
        assertEquals(List.of("You do not have permission to use that DratariaSort admin action."),
                type("/sortadmin status"));
        // With the admin permission, a bare /sortadmin answers with the status lines, the fourth
        // being the slots.
        assertEquals("Protected hotbar slots: 1, 9", type("perm +dratariasort.admin", "/sortadmin").get(3));
    }

    @Test
    void reloadAppliesNewSettingsAtOnce() throws Exception {
        start();
        writeConfig("\n  enabled: true", "\n  enabled: false");
        assertEquals(List.of(RELOADED), type("console /sortadmin reload"));
        assertEquals(List.of("That sorting target is disabled."), type("/sh"));
        assertEquals("Runtime: disabled", type("console /sortadmin status").get(1));
    }

    @Test
    void failedReloadKeepsThePreviousSettingsAndSaysSo() throws Exception {
        start();
        // The disabled runtime rides along with the bad version, so if a failed reload applied
        // anything, /sh at the end would report the target disabled.
        writeConfig("\n  enabled: true", "\n  enabled: false", "config-version: 1", "config-version: 0");
        assertEquals(List.of("[SEVERE] [DratariaSort] Unsupported config-version 0; expected 1. DratariaSort will "
                + "not guess at configuration.", RELOAD_FAILED), type("console /sortadmin reload"));
        writeConfig("\n  enabled: true", "\n  enabled: false", "    - CHEST", "    - PLAYER");
        assertEquals(RELOAD_FAILED, type("console /sortadmin reload").get(1));
        Files.writeString(dataFolder.resolve("config.yml"), "sort: [unclosed");
        // The YAML cannot be parsed; the failure line comes third, after two lines printed before
        // it.
        assertEquals(RELOAD_FAILED, type("console /sortadmin reload").get(2));
        assertEquals(List.of("Sorted hotbar."), type("/sh"));
    }

    @Test
    void adminHelpAndCompletionOfferOnlyWhatTheSenderMayDo() throws Exception {
        start();
        assertEquals(List.of("DratariaSort Admin", "/sortadmin status", "/sortadmin reload"),
                type("console /sortadmin help"));
        assertEquals(List.of("DratariaSort Admin"), type("/sortadmin help"));
        assertEquals(List.of("completions: "), type("tab /sortadmin "));
        assertEquals(List.of("You do not have permission to use that DratariaSort admin action."),
                type("/sortadmin reload"));
        // The reload permission alone adds reload to the completion and lets a player run it.
        assertEquals(List.of("completions: reload"), type("perm +dratariasort.reload", "tab /sortadmin r"));
        assertEquals(List.of(RELOADED), type("/sortadmin reload"));
    }

    @Test
    void servicesSortForOtherPlugins() throws Exception {
        start();
        type("give 1 STICK 1", "give 2 DIAMOND_SWORD 1", "give 10 STICK 1", "give 11 DIAMOND_SWORD 1");
        // The service sorts the hotbar too, unlike /sa under the default config, so the swords
        // reach slot 1 and slot 10.
        assertTrue(plugin.playerSortService().sortAllPlayer(player).changed());
        assertEquals(List.of("DIAMOND_SWORD x1", "DIAMOND_SWORD x1"), List.of(slot(1), slot(10)));
        // BARREL is a default storage type; the storage service sorts the container the player has
        // open.
        type("open barrel", "put 1 STICK 1", "put 2 DIAMOND_SWORD 1");
        assertEquals(StorageSortOutcome.Status.SORTED, plugin.storageSortService().sort(player).status());
        assertEquals("DIAMOND_SWORD x1", top(1));
    }
}
