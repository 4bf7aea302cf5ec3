/*
 * Checks the smart order without a server. ItemStackSorter is run against the GENERAL and HOTBAR
 * profiles, ItemCategoryResolver against names that several rank tables could claim, and families
 * against the order of their members. Every sort is fed its expected order reversed, so a sorter
 * that kept the input order would fail.
 */
package com.fenrorel.sort.engine;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** The smart order, through the engine that the commands use. */
class SortOrderTest {
    private final ItemStackSorter sorter = new ItemStackSorter();

    /** Sorts the expected order reversed and returns the materials in the order they come back. */
    private List<Material> sortReversed(List<Material> expected, SortProfile profile) {
        // One stack of each material, so no two stacks merge and the count is unchanged.
        List<ItemStack> stacks = new ArrayList<>();
        expected.forEach(type -> stacks.add(new ItemStack(type, 1)));
        Collections.reverse(stacks);
        // sort returns a result; only its stacks are read here, as materials.
        return sorter.sort(stacks, profile).stacks().stream().map(ItemStack::getType).toList();
    }

    @Test
    void everyCategoryComesBackInItsProfileOrder() {
        // The GENERAL order runs from weapons, tools and armor through food, resources and the
        // building families, down to redstone, transport, nature, decoration and STICK last.
        List<Material> general = List.of(Material.DIAMOND_SWORD, Material.IRON_PICKAXE, Material.BOW,
                Material.SHIELD, Material.IRON_HELMET, Material.BREAD, Material.POTION, Material.DIAMOND,
                Material.BONE, Material.OAK_LOG, Material.STONE, Material.NETHERRACK, Material.WHITE_WOOL,
                Material.GLASS, Material.REDSTONE, Material.RAIL, Material.DIRT, Material.TORCH, Material.STICK);
        assertEquals(general, sortReversed(general, SortProfile.GENERAL));
        // HOTBAR starts the same, but moves DIAMOND and BONE after RAIL and IRON_HELMET to just
        // before STICK.
        List<Material> hotbar = List.of(Material.DIAMOND_SWORD, Material.IRON_PICKAXE, Material.BOW,
                Material.SHIELD, Material.BREAD, Material.POTION, Material.OAK_LOG, Material.STONE,
                Material.NETHERRACK, Material.WHITE_WOOL, Material.GLASS, Material.REDSTONE, Material.RAIL,
                Material.DIAMOND, Material.BONE, Material.DIRT, Material.TORCH, Material.IRON_HELMET, Material.STICK);
        assertEquals(hotbar, sortReversed(hotbar, SortProfile.HOTBAR));
    }

    private static void assertCategories(SortCategory category, Material... types) {
        // Whole TreeMaps keyed by material are compared, so a failure lists every material with
        // its category at once, in enum order.
        Map<Material, SortCategory> actual = new TreeMap<>();
        for (Material type : types) {
            actual.put(type, ItemCategoryResolver.resolve(new ItemStack(type, 1)));
        }
        Map<Material, SortCategory> expected = new TreeMap<>();
        for (Material type : types) {
            expected.put(type, category);
        }
        assertEquals(expected, actual);
    }

    @Test
    void aSpecificTableWinsOverTheMetalOrStoneInAName() {
        // Each group holds names that another check would take if the order slipped: GOLDEN_APPLE
        // has GOLD, REDSTONE_TORCH ends in TORCH, STONE_BUTTON contains STONE, RAW_IRON starts
        // with RAW_, PRISMARINE_SHARD meets the stone family, and OAK_BOAT meets the wood
        // variants.
        assertAll(
                () -> assertCategories(SortCategory.FOOD, Material.GOLDEN_APPLE, Material.ENCHANTED_GOLDEN_APPLE,
                        Material.COOKED_BEEF, Material.BEEF),
                () -> assertCategories(SortCategory.MELEE, Material.GOLDEN_SWORD, Material.MACE),
                () -> assertCategories(SortCategory.ARMOR, Material.IRON_HELMET, Material.CARVED_PUMPKIN,
                        Material.TURTLE_HELMET, Material.ELYTRA),
                () -> assertCategories(SortCategory.DEFENSE, Material.SHIELD),
                () -> assertCategories(SortCategory.REDSTONE, Material.REDSTONE, Material.REDSTONE_TORCH,
                        Material.STONE_BUTTON, Material.HEAVY_WEIGHTED_PRESSURE_PLATE),
                () -> assertCategories(SortCategory.RESOURCES, Material.REDSTONE_ORE, Material.REDSTONE_BLOCK,
                        Material.QUARTZ, Material.NETHER_QUARTZ_ORE, Material.RAW_IRON, Material.COAL_BLOCK,
                        Material.NETHER_GOLD_ORE),
                () -> assertCategories(SortCategory.MOB_DROPS, Material.PRISMARINE_SHARD, Material.LEATHER),
                () -> assertCategories(SortCategory.TRANSPORT, Material.OAK_BOAT, Material.OAK_CHEST_BOAT,
                        Material.TNT_MINECART));
    }

    @Test
    void buildingBlocksGoToTheirFamily() {
        // The same idea for blocks: OAK_BUTTON stays WOOD though redstone matches buttons, and
        // QUARTZ_BLOCK is NETHER while QUARTZ is a resource. RED_MUSHROOM and RED_SAND carry a
        // colour but are NATURE, and GLASS_BOTTLE is MISCELLANEOUS, since BLOCKS wants a name
        // ending in GLASS.
        assertAll(
                () -> assertCategories(SortCategory.WOOD, Material.STRIPPED_OAK_LOG, Material.OAK_PLANKS,
                        Material.OAK_BUTTON, Material.OAK_PRESSURE_PLATE, Material.CRIMSON_STEM, Material.BAMBOO_MOSAIC),
                () -> assertCategories(SortCategory.STONE, Material.PRISMARINE_BRICKS, Material.RED_SANDSTONE,
                        Material.STONE_BRICK_WALL, Material.COBBLED_DEEPSLATE, Material.SMOOTH_STONE),
                () -> assertCategories(SortCategory.NETHER, Material.QUARTZ_BLOCK, Material.POLISHED_BLACKSTONE_BRICKS,
                        Material.RED_NETHER_BRICKS),
                () -> assertCategories(SortCategory.COLORED, Material.RED_WOOL, Material.LIGHT_BLUE_WOOL,
                        Material.TERRACOTTA, Material.SHULKER_BOX, Material.CANDLE),
                () -> assertCategories(SortCategory.BLOCKS, Material.GLASS, Material.BRICKS, Material.MUD_BRICK_SLAB),
                () -> assertCategories(SortCategory.NATURE, Material.RED_MUSHROOM, Material.RED_SAND,
                        Material.WHEAT_SEEDS, Material.AZALEA_LEAVES, Material.CRIMSON_ROOTS),
                () -> assertCategories(SortCategory.DECORATION, Material.SOUL_LANTERN, Material.FLOWER_POT,
                        Material.ZOMBIE_HEAD),
                () -> assertCategories(SortCategory.MISCELLANEOUS, Material.CHEST, Material.HOPPER, Material.GLASS_BOTTLE));
    }

    private void assertSortsBack(Material... expected) {
        assertEquals(List.of(expected), sortReversed(List.of(expected), SortProfile.GENERAL));
    }

    @Test
    void familiesOrderTheirMembers() {
        // Within a family: log, stripped log, then planks, with OAK before SPRUCE as WOOD_FAMILIES
        // lists them. Wool follows the COLORS order and comes before any concrete. A metal's ores
        // sit between its block and its item, the deepslate ore first.
        assertAll(
                () -> assertSortsBack(Material.OAK_LOG, Material.STRIPPED_OAK_LOG, Material.OAK_PLANKS,
                        Material.SPRUCE_LOG),
                () -> assertSortsBack(Material.WHITE_WOOL, Material.RED_WOOL, Material.BLUE_WOOL, Material.RED_CONCRETE),
                () -> assertSortsBack(Material.STONE, Material.STONE_BRICKS, Material.COBBLED_DEEPSLATE,
                        Material.ANDESITE, Material.END_STONE),
                () -> assertSortsBack(Material.DIAMOND_BLOCK, Material.DEEPSLATE_DIAMOND_ORE, Material.DIAMOND_ORE,
                        Material.DIAMOND, Material.IRON_INGOT, Material.COAL_BLOCK, Material.COAL, Material.NETHER_STAR));
    }
}
