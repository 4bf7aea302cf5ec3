package com.fenrorel.sort.engine;

import java.util.List;

import org.bukkit.inventory.ItemStack;

/**
 * Puts an item in its SortCategory by material name. A category takes the names that its rank
 * table in SmartSortKeyResolver lists or matches; where two tables could claim a name, the more
 * specific one is asked first, so GOLDEN_SWORD is MELEE before its GOLD makes it a resource.
 */
final class ItemCategoryResolver {
    /** The order coloured blocks are sorted in, matched as name prefixes ("RED_WOOL"). */
    static final List<String> COLORS = List.of(
            "WHITE", "LIGHT_GRAY", "GRAY", "BLACK", "BROWN", "RED", "ORANGE", "YELLOW", "LIME", "GREEN",
            "CYAN", "LIGHT_BLUE", "BLUE", "PURPLE", "MAGENTA", "PINK"
    );
    /** Matched as name prefixes, with or without STRIPPED_. */
    static final List<String> WOOD_FAMILIES = List.of(
            "OAK", "SPRUCE", "BIRCH", "JUNGLE", "ACACIA", "DARK_OAK", "MANGROVE", "CHERRY", "PALE_OAK",
            "BAMBOO", "CRIMSON", "WARPED"
    );

    private ItemCategoryResolver() {}

    /**
     * The checks run in this order and the first one that takes a name decides its category, so
     * moving a check moves names between categories. GOLDEN_SWORD reaches MELEE only because the
     * food check lets it through.
     */
    static SortCategory resolve(ItemStack item) {
        // The Material constant name, such as GOLDEN_SWORD. Every test below matches against this
        // upper-case string.
        String type = item.getType().name();
        // foodRank ranks every name, so food is listed here. It comes first, so golden apples and
        // carrots are not GOLD resources, while RAW_IRON, which foodRank's RAW_ would take, is not
        // listed.
        if (type.startsWith("COOKED_") || switch (type) {
            case "ENCHANTED_GOLDEN_APPLE", "GOLDEN_APPLE", "GOLDEN_CARROT", "APPLE", "CARROT", "POTATO",
                    "BAKED_POTATO", "POISONOUS_POTATO", "BREAD", "COOKIE", "PUMPKIN_PIE", "CAKE", "MELON_SLICE",
                    "SWEET_BERRIES", "GLOW_BERRIES", "CHORUS_FRUIT", "BEETROOT", "DRIED_KELP", "BEEF", "PORKCHOP",
                    "CHICKEN", "MUTTON", "RABBIT", "COD", "SALMON", "TROPICAL_FISH", "PUFFERFISH", "MUSHROOM_STEW",
                    "RABBIT_STEW", "BEETROOT_SOUP", "SUSPICIOUS_STEW", "HONEY_BOTTLE" -> true;
            default -> false;
        }) return SortCategory.FOOD;
        if (SmartSortKeyResolver.meleeTypeRank(type) < 99) return SortCategory.MELEE;
        if (SmartSortKeyResolver.toolTypeRank(type) < 99) return SortCategory.TOOLS;
        if (SmartSortKeyResolver.rangedTypeRank(type) < 99) return SortCategory.RANGED;
        if (type.equals("SHIELD") || type.equals("TOTEM_OF_UNDYING")) return SortCategory.DEFENSE;
        if (SmartSortKeyResolver.armorSlotRank(type) < 99) return SortCategory.ARMOR;
        // utilityRank gives 7 to every name it does not list.
        if (SmartSortKeyResolver.utilityRank(type) < 7) return SortCategory.POTIONS_UTILITY;
        // Boats are settled here as TRANSPORT, though woodVariantRank ranks them too: they stay with
        // the rails and minecarts.
        if (SmartSortKeyResolver.transportRank(type) < 99) return SortCategory.TRANSPORT;
        // Wooden buttons and pressure plates are settled here as WOOD, though redstoneRank matches
        // every button and plate: they stay with their wood family. Other buttons and plates are
        // REDSTONE.
        if (SmartSortKeyResolver.woodFamilyRank(type) < 999 && SmartSortKeyResolver.woodVariantRank(type) < 50) {
            return SortCategory.WOOD;
        }
        // Before the resources, so REDSTONE dust is REDSTONE while REDSTONE_ORE and REDSTONE_BLOCK
        // are resources.
        if (SmartSortKeyResolver.redstoneRank(type) < 99) return SortCategory.REDSTONE;
        if (SmartSortKeyResolver.resourceRank(type) < 99) return SortCategory.RESOURCES;
        // Before STONE, whose family scan would take PRISMARINE_SHARD.
        if (SmartSortKeyResolver.mobDropRank(type) < 99) return SortCategory.MOB_DROPS;
        // Before STONE, which matches the STONE_BRICK in POLISHED_BLACKSTONE_BRICKS.
        if (SmartSortKeyResolver.netherFamilyRank(type) < 99) return SortCategory.NETHER;
        // Every name the stone family scan matches ends here, so no later check can take it:
        // STONE_BRICK_WALL is STONE even though it ends in _WALL.
        if (SmartSortKeyResolver.stoneFamilyRank(type) < 999) return SortCategory.STONE;
        // A colour on a base that coloredFamilyRank knows, or such a base alone (TERRACOTTA,
        // SHULKER_BOX, CANDLE), so RED_MUSHROOM and RED_SAND are not COLORED.
        if (SmartSortKeyResolver.coloredFamilyRank(SmartSortKeyResolver.coloredBase(type)) < 99) {
            return SortCategory.COLORED;
        }
        // Only names that no family took reach these ending tests. MUD_BRICK_SLAB is an example.
        if (type.endsWith("GLASS") || type.endsWith("GLASS_PANE") || type.endsWith("BRICKS") || type.endsWith("_STAIRS") || type.endsWith("_SLAB")
                || type.endsWith("_WALL") || type.endsWith("_FENCE") || type.endsWith("_FENCE_GATE")
                || type.endsWith("_DOOR") || type.endsWith("_TRAPDOOR")) return SortCategory.BLOCKS;
        // This runs after COLORED, so names such as RED_MUSHROOM and RED_SAND that the colour
        // check turned away still land here.
        if (type.endsWith("_SEEDS") || type.endsWith("_TULIP") || type.endsWith("_MUSHROOM") || type.endsWith("_LEAVES")
                || type.endsWith("_SAPLING") || type.endsWith("_ROOTS") || switch (type) {
            case "DIRT", "COARSE_DIRT", "ROOTED_DIRT", "GRASS_BLOCK", "PODZOL", "MYCELIUM", "MUD", "CLAY", "SAND",
                    "RED_SAND", "GRAVEL", "MOSS_BLOCK", "SHORT_GRASS", "TALL_GRASS", "FERN", "DANDELION", "POPPY",
                    "SUNFLOWER", "SUGAR_CANE", "CACTUS", "BAMBOO", "VINE", "LILY_PAD", "KELP", "PUMPKIN", "MELON",
                    "WHEAT" -> true;
            default -> false;
        }) return SortCategory.NATURE;
        // These endings have no underscore, so SOUL_LANTERN and FLOWER_POT match. REDSTONE_TORCH
        // never gets here, because REDSTONE takes it first.
        if (type.endsWith("TORCH") || type.endsWith("LANTERN") || type.endsWith("POT") || type.endsWith("ITEM_FRAME")
                || type.equals("PAINTING") || type.endsWith("_HEAD") || type.endsWith("_SKULL")) {
            return SortCategory.DECORATION;
        }
        // Whatever no check takes ends here, such as CHEST, HOPPER and GLASS_BOTTLE (GLASS_BOTTLE
        // ends in BOTTLE, not GLASS).
        return SortCategory.MISCELLANEOUS;
    }
}
