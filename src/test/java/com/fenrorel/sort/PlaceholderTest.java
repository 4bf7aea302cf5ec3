/*
 * Checks the PlaceholderAPI placeholders that DratariaSort registers. Their values follow
 * permissions and configuration once a refresh has run, and the registration follows
 * PlaceholderAPI and DratariaSort being enabled or disabled, and the integration switch. Values
 * are read back with the console's papi line; an answer equal to the raw placeholder shows that
 * nothing registered expanded it.
 */
package com.fenrorel.sort;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Server;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.Test;

/** The PlaceholderAPI placeholders. */
class PlaceholderTest extends PluginTestBase {
    /**
     * Also used as the expected answer: an unregistered expansion leaves this text as it is.
     */
    private static final String ENABLED = "%dratariasort_enabled%";

    @Test
    void placeholdersFollowPermissionsAndReloadEveryHundredTicks() throws Exception {
        start();
        assertEquals(List.of("true"), type("papi %dratariasort_can_chest%"));
        type("perm -dratariasort.chest");
        // The values are read only after 100 ticks, so the scheduled refresh has run since the
        // permission was taken; can_hotbar and can_inventory keep their grants.
        ticks(100);
        assertEquals(List.of("false true true"),
                type("papi %dratariasort_can_chest% %dratariasort_can_hotbar% %dratariasort_can_inventory%"));
        // The two-space enabled key switches the whole runtime off, so after the reload and a
        // refresh can_hotbar turns false, though its permission is still held.
        writeConfig("\n  enabled: true", "\n  enabled: false");
        type("console /sortadmin reload");
        ticks(100);
        assertEquals(List.of("false false"), type("papi " + ENABLED + " %dratariasort_can_hotbar%"));
    }

    @Test
    void placeholderApiEnabledAfterDratariaSortStillRegisters() throws Exception {
        // A bare server built here rather than through start(), so DratariaSort is enabled before
        // PlaceholderAPI is even added; passing it through started() still stops it after the
        // test.
        Server server = started(new Server(output::add));
        PluginManager plugins = server.getPluginManager();
        plugins.enablePlugin(plugins.loadPlugin(folder.resolve("DratariaSort")));
        Plugin placeholderApi = plugins.addPlugin(
                new PlaceholderAPIPlugin(), PlaceholderAPIPlugin.META, folder.resolve("PlaceholderAPI"));
        assertEquals(ENABLED, PlaceholderAPI.setPlaceholders(null, ENABLED));
        plugins.enablePlugin(placeholderApi);
        assertEquals("true", PlaceholderAPI.setPlaceholders(null, ENABLED));
    }

    @Test
    void placeholderApiGoingAwayUnregistersAndItsReturnRegistersOnce() throws Exception {
        start();
        PluginManager plugins = server.getPluginManager();
        Plugin placeholderApi = plugins.getPlugin("PlaceholderAPI");
        plugins.disablePlugin(placeholderApi);
        assertEquals(List.of(ENABLED), type("papi " + ENABLED));
        plugins.enablePlugin(placeholderApi);
        // A second enable event for the same PlaceholderAPI must not register again: the log holds
        // two registrations in all, one at start and one here.
        plugins.callEvent(new PluginEnableEvent(placeholderApi));
        assertEquals(List.of("true"), type("papi " + ENABLED));
        assertEquals(2, output.stream().filter(line -> line.contains("expansion registered")).count());
        assertEquals(0, output.stream().filter(line -> line.contains("could not register")).count());
    }

    @Test
    void disablingDratariaSortUnregistersAndStopsTheRefresh() throws Exception {
        start();
        // The refresh is the only scheduled task, and disabling DratariaSort must cancel it.
        assertEquals(1, server.getScheduler().pendingTasks());
        server.getPluginManager().disablePlugin(plugin);
        assertEquals(0, server.getScheduler().pendingTasks());
        assertEquals(List.of(ENABLED), type("papi " + ENABLED));
    }

    @Test
    void switchedOffIntegrationNeverRegisters() throws Exception {
        // The four-space enabled key is the integration switch; cycling PlaceholderAPI afterwards
        // must neither register the expansion nor schedule a refresh.
        start("    enabled: true", "    enabled: false");
        PluginManager plugins = server.getPluginManager();
        plugins.disablePlugin(plugins.getPlugin("PlaceholderAPI"));
        plugins.enablePlugin(plugins.getPlugin("PlaceholderAPI"));
        assertEquals(List.of(ENABLED), type("papi " + ENABLED));
        assertEquals(0, server.getScheduler().pendingTasks());
    }
}
