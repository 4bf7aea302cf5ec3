/*
 * Drives the player sort commands through console lines and checks both the reply and the
 * resulting slot contents. It covers the hotbar and general orders, protected slots, merging, and
 * which opened containers count as storage. It also covers the include flags of /sort all, and how
 * help, completion, permissions and disabled targets shape what a player sees.
 */
package com.fenrorel.sort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The player's sort commands, typed at the stand-in server. */
class SortCommandsTest extends PluginTestBase {
    private static final String SORTED_HOTBAR = "Sorted hotbar.";
    private static final String NO_CONTAINER = "Open a supported storage container first.";
    private static final String UNSAFE = "That inventory is not a safe Drataria Sort target.";
    private static final String DISABLED = "That sorting target is disabled.";
    private static final String NO_PERMISSION = "You do not have permission to sort that target.";

    @Test
    void hotbarIsSortedWithTheHotbarProfile() throws Exception {
        start();
        // Slot 4 is left empty: the sort closes the gap, and the hotbar order puts the helmet
        // after the food and logs.
        type("give 1 OAK_LOG 5", "give 2 IRON_HELMET 1", "give 3 DIAMOND_SWORD 1", "give 5 BREAD 3");
        assertEquals(List.of(SORTED_HOTBAR), type("/sh"));
        assertEquals(List.of("DIAMOND_SWORD x1", "BREAD x3", "OAK_LOG x5", "IRON_HELMET x1"),
                List.of(slot(1), slot(2), slot(3), slot(4)));
    }

    @Test
    void protectedHotbarSlotKeepsItsItem() throws Exception {
        // Slot 1 is protected, so its stick stays and the rest sort from slot 2: the sword, then
        // the stick from slot 4.
        start("protected-hotbar-slots: []", "protected-hotbar-slots: [1]");
        type("give 1 STICK 1", "give 3 DIAMOND_SWORD 1", "give 4 STICK 1");
        assertEquals(List.of(SORTED_HOTBAR), type("/sort hotbar"));
        assertEquals(List.of("STICK x1", "DIAMOND_SWORD x1", "STICK x1"), List.of(slot(1), slot(2), slot(3)));
    }

    @Test
    void similarStacksMergeUpToTheStackSizeWhileNamedStacksStayApart() throws Exception {
        start();
        // Worked case: 40 + 40 plain stone makes 80, packed as 64 and 16; the named stack of 5 is
        // not similar, so it sorts after them unmerged and slot 4 ends empty.
        type("give 1 STONE 40", "give 2 STONE 5 Keepsake", "give 3 STONE 40", "/sh");
        assertEquals(List.of("STONE x64", "STONE x16", "STONE x5 'Keepsake'"), List.of(slot(1), slot(2), slot(3)));
        assertNull(slot(4));
    }

    @Test
    void mainInventoryIsSortedWithTheGeneralProfile() throws Exception {
        start();
        // Slot 1 is a hotbar slot and /si leaves it alone; slots 10, 20 and 36 close up into 10 to
        // 12, with armor before food under the general order.
        type("give 1 STICK 1", "give 10 BREAD 2", "give 20 IRON_HELMET 1", "give 36 DIAMOND_SWORD 1");
        assertEquals(List.of("Sorted inventory."), type("/si"));
        assertEquals(List.of("STICK x1", "DIAMOND_SWORD x1", "IRON_HELMET x1", "BREAD x2"),
                List.of(slot(1), slot(10), slot(11), slot(12)));
    }

    @Test
    void openedStorageIsSortedAsOne() throws Exception {
        start();
        // Both halves sort as one 54-slot container: the diamond in the last slot moves to slot 1,
        // ahead of the cobblestone.
        type("open double_chest", "put 54 DIAMOND 3", "put 1 COBBLESTONE 5");
        assertEquals(List.of("Sorted storage."), type("/sort chest"));
        assertEquals(List.of("DIAMOND x3", "COBBLESTONE x5"), List.of(top(1), top(2)));
        assertNull(top(54));
        for (String kind : List.of("chest", "barrel", "shulker_box", "ender_chest")) {
            // In each kind, the sword put in slot 27 must come to slot 1, ahead of the stick.
            type("open " + kind, "put 1 STICK 1", "put 27 IRON_SWORD 1");
            assertEquals(List.of("Sorted storage."), type("/sort chest"), kind);
            assertEquals("IRON_SWORD x1", top(1), kind);
        }
    }

    @Test
    void onlyAnOpenedSupportedContainerOfItsOwnBlockIsSorted() throws Exception {
        start();
        assertEquals(List.of(NO_CONTAINER), type("/sort chest"));
        assertEquals(List.of(UNSAFE), type("open hopper", "/sort chest"));
        // A gui inventory is refused, and its stick stays in slot 2.
        assertEquals(List.of(UNSAFE), type("open gui", "put 2 STICK 1", "/sort chest"));
        assertEquals("STICK x1", top(2));
        // Another player's ender chest is refused for this player.
        player.openInventory(server.addPlayer("Alex").getEnderChest());
        assertEquals(List.of(UNSAFE), type("/sort chest"));

        // Without the BARREL line, a barrel is refused as unsafe too.
        start("    - BARREL\n", "");
        assertEquals(List.of(UNSAFE), type("open barrel", "/sort chest"));
    }

    @Test
    void sortAllFollowsItsIncludeFlags() throws Exception {
        start();
        type("give 1 STICK 1", "give 2 DIAMOND_SWORD 1", "give 10 STICK 1", "give 11 DIAMOND_SWORD 1");
        type("open chest", "put 1 STICK 1", "put 2 DIAMOND_SWORD 1");
        // Default flags cover the inventory and open storage but not the hotbar, so slot 1 keeps
        // its stick.
        assertEquals(List.of("Sorted inventory, storage."), type("/sa"));
        assertEquals(List.of("STICK x1", "DIAMOND_SWORD x1", "DIAMOND_SWORD x1"), List.of(slot(1), slot(10), top(1)));

        // With the flags flipped, the hotbar joins and storage drops out, so the chest's slot 1
        // keeps its stick.
        start("all-includes-hotbar: false", "all-includes-hotbar: true",
                "all-includes-open-storage: true", "all-includes-open-storage: false");
        type("give 1 STICK 1", "give 2 DIAMOND_SWORD 1", "open chest", "put 1 STICK 1", "put 2 DIAMOND_SWORD 1");
        assertEquals(List.of("Sorted hotbar, inventory."), type("/sort all"));
        assertEquals(List.of("DIAMOND_SWORD x1", "STICK x1"), List.of(slot(1), top(1)));

        // With only storage left to sort, its refusal is reported as /sort chest reports it.
        start("    hotbar: true\n    inventory: true", "    hotbar: false\n    inventory: false");
        assertEquals(List.of(NO_CONTAINER), type("/sa"));
    }

    @Test
    void helpCompletionAndRefusals() throws Exception {
        start();
        List<String> help = List.of("Drataria Sort", "/sort hotbar or /sh", "/sort inventory or /si", "/sort chest",
                "/sort all or /sa");
        assertEquals(help, type("/sort"));
        assertEquals(help, type("/sort sideways"));
        assertEquals(List.of("completions: hotbar, inventory, chest, all"), type("tab /sort "));
        assertEquals(List.of("completions: inventory"), type("tab /sort in"));
        assertEquals(List.of("completions: "), type("tab /sh "));
        assertEquals(List.of("DratariaSort player sorting commands can only be used in game."),
                type("console /sort hotbar"));

        type("perm -dratariasort.hotbar");
        assertEquals(List.of(NO_PERMISSION), type("/sh"));
        // With every target permission gone, the help shrinks to its heading.
        assertEquals(help.subList(0, 1), type("perm -dratariasort.inventory", "perm -dratariasort.chest",
                "perm -dratariasort.all", "/sort"));
        // dratariasort.use is needed on top of the target's own permission.
        assertEquals(List.of(NO_PERMISSION), type("perm +dratariasort.all", "perm -dratariasort.use", "/sa"));
    }

    @Test
    void disabledTargetSaysSoBeforeThePermissionIsChecked() throws Exception {
        start("    hotbar: true", "    hotbar: false");
        // The hotbar permission is removed first, yet the reply is the disabled message;
        // completion also drops the disabled target.
        assertEquals(List.of(DISABLED), type("perm -dratariasort.hotbar", "/sh"));
        assertEquals(List.of("completions: inventory, chest, all"), type("tab /sort "));
    }
}
