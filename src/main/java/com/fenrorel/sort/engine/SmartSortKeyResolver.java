/*
 * Turns an ItemStack into a SmartSortKey built from ranks derived from its material name. resolve
 * asks ItemCategoryResolver for the category once. It passes that category and the upper-cased
 * name to helpers that compute a category rank, family rank, family key, variant rank, color rank
 * and equipment tier rank, then adds the namespaced key and whether meta is present. Each helper
 * tests fixed prefixes, suffixes or substrings, so the order of its checks decides which rank an
 * ambiguous name gets. Stone, wood and color ranks are list indices, so they depend on the order
 * of STONE_FAMILIES and ItemCategoryResolver's WOOD_FAMILIES and COLORS.
 */
package com.fenrorel.sort.engine;

import java.util.List;
import java.util.Locale;

import org.bukkit.inventory.ItemStack;

final class SmartSortKeyResolver {
    /**
     * The index in this list is the stone family rank; stoneFamilyRank also returns the literals
     * 1, 8 and 10 for deepslate, red sandstone and end stone, so reordering or inserting entries
     * breaks agreement with those constants.
     */
    private static final List<String> STONE_FAMILIES = List.of(
            "STONE", "DEEPSLATE", "ANDESITE", "DIORITE", "GRANITE", "TUFF", "CALCITE", "SANDSTONE",
            "RED_SANDSTONE", "PRISMARINE", "END_STONE"
    );

    private SmartSortKeyResolver() {}

    /**
     * A null item throws NullPointerException because the type is read first; the category is
     * resolved once and reused by every rank that depends on it.
     */
    static SmartSortKey resolve(ItemStack item, SortProfile profile) {
        // Locale.ROOT keeps the upper-casing independent of the default locale, so every name
        // comparison below sees the same spelling.
        String type = item.getType().name().toUpperCase(Locale.ROOT);
        SortCategory category = ItemCategoryResolver.resolve(item);
        // The last two values are the namespaced key string in namespace:key form and whether the
        // stack carries item meta.
        return new SmartSortKey(
                categoryRank(category, profile),
                familyRank(category, type),
                familyKey(category, type),
                variantRank(category, type),
                colorRank(category, type),
                equipmentTierRank(type),
                item.getType().getKey().toString(),
                item.hasItemMeta()
        );
    }

    private static int categoryRank(SortCategory category, SortProfile profile) {
        // GENERAL uses SortCategory declaration order, so reordering the enum changes this
        // profile; e.g. ARMOR ranks 4 here but 17 below.
        if (profile == SortProfile.GENERAL) return category.ordinal();
        // Any other profile (only HOTBAR exists) uses this fixed order: weapons and tools first,
        // food before building blocks, armor near the end. The switch covers every constant, so
        // adding a category stops compiling until it gets a rank here.
        return switch (category) {
            case MELEE -> 0;
            case TOOLS -> 1;
            case RANGED -> 2;
            case DEFENSE -> 3;
            case FOOD -> 4;
            case POTIONS_UTILITY -> 5;
            case WOOD -> 6;
            case STONE -> 7;
            case NETHER -> 8;
            case COLORED -> 9;
            case BLOCKS -> 10;
            case REDSTONE -> 11;
            case TRANSPORT -> 12;
            case RESOURCES -> 13;
            case MOB_DROPS -> 14;
            case NATURE -> 15;
            case DECORATION -> 16;
            case ARMOR -> 17;
            case MISCELLANEOUS -> 18;
        };
    }

    /**
     * Ranks an item within its category, and like categoryRank this switch is exhaustive. BLOCKS,
     * NATURE, DECORATION and MISCELLANEOUS all get 0, leaving familyKey to separate them.
     */
    private static int familyRank(SortCategory category, String type) {
        return switch (category) {
            case MELEE -> meleeTypeRank(type);
            case TOOLS -> toolTypeRank(type);
            case RANGED -> rangedTypeRank(type);
            case DEFENSE -> type.equals("SHIELD") ? 0 : 1;
            case ARMOR -> armorSlotRank(type);
            case FOOD -> foodRank(type);
            case POTIONS_UTILITY -> utilityRank(type);
            case RESOURCES -> resourceRank(type);
            case MOB_DROPS -> mobDropRank(type);
            case WOOD -> woodFamilyRank(type);
            case STONE -> stoneFamilyRank(type);
            case NETHER -> netherFamilyRank(type);
            case BLOCKS -> 0;
            // Colored items are ranked by material with the color prefix removed, e.g.
            // RED_STAINED_GLASS -> STAINED_GLASS -> 5; the color itself comes from colorRank.
            case COLORED -> coloredFamilyRank(coloredBase(type));
            case REDSTONE -> redstoneRank(type);
            case TRANSPORT -> transportRank(type);
            case NATURE, DECORATION, MISCELLANEOUS -> 0;
        };
    }

    /**
     * Groups BLOCKS items by shared material, e.g. STONE_BRICK_STAIRS and STONE_BRICKS both become
     * STONE_BRICK. NATURE, DECORATION and MISCELLANEOUS use the full name, and every other
     * category gets an empty string, so this value is equal across all of them.
     */
    private static String familyKey(SortCategory category, String type) {
        return switch (category) {
            case BLOCKS -> genericBuildingFamily(type);
            case NATURE, DECORATION, MISCELLANEOUS -> type;
            default -> "";
        };
    }

    /**
     * Orders shapes and processing forms within a family; categories not listed all get 0.
     */
    private static int variantRank(SortCategory category, String type) {
        return switch (category) {
            case WOOD -> woodVariantRank(type);
            case STONE, NETHER, BLOCKS -> buildingVariantRank(type);
            case RESOURCES -> resourceFormRank(type);
            default -> 0;
        };
    }

    private static int colorRank(SortCategory category, String type) {
        if (category != SortCategory.COLORED) return 0;
        // Returns the index of the first COLORS entry that, followed by an underscore, prefixes
        // the name, so the order of COLORS is the color order.
        for (int i = 0; i < ItemCategoryResolver.COLORS.size(); i++) {
            if (type.startsWith(ItemCategoryResolver.COLORS.get(i) + "_")) return i;
        }
        // A COLORED item with no known color prefix gets 999 and falls after every color.
        return 999;
    }

    static int meleeTypeRank(String type) {
        if (type.endsWith("_SWORD")) return 0;
        if (type.equals("MACE")) return 1;
        return 99;
    }

    static int toolTypeRank(String type) {
        if (type.endsWith("_PICKAXE")) return 0;
        if (type.endsWith("_AXE")) return 1;
        if (type.endsWith("_SHOVEL")) return 2;
        if (type.endsWith("_HOE")) return 3;
        if (type.equals("SHEARS")) return 4;
        if (type.equals("FISHING_ROD")) return 5;
        if (type.equals("FLINT_AND_STEEL")) return 6;
        if (type.equals("BRUSH")) return 7;
        if (type.equals("COMPASS") || type.equals("RECOVERY_COMPASS")) return 8;
        if (type.equals("CLOCK")) return 9;
        if (type.equals("SPYGLASS")) return 10;
        return 99;
    }

    static int rangedTypeRank(String type) {
        if (type.equals("BOW")) return 0;
        if (type.equals("CROSSBOW")) return 1;
        if (type.equals("TRIDENT")) return 2;
        if (type.equals("ARROW")) return 3;
        if (type.equals("SPECTRAL_ARROW")) return 4;
        if (type.equals("TIPPED_ARROW")) return 5;
        return 99;
    }

    static int armorSlotRank(String type) {
        if (type.endsWith("_HELMET") || type.equals("TURTLE_HELMET")) return 0;
        if (type.endsWith("_CHESTPLATE")) return 1;
        if (type.endsWith("_LEGGINGS")) return 2;
        if (type.endsWith("_BOOTS")) return 3;
        if (type.equals("ELYTRA")) return 4;
        if (type.equals("CARVED_PUMPKIN")) return 5;
        return 99;
    }

    /**
     * Five bands: golden apples 0, cooked foods and baked potato 1, bread, cookie and pumpkin pie
     * 2, raw meats 3, everything else 4; e.g. COOKED_BEEF -> 1.
     */
    private static int foodRank(String type) {
        if (type.equals("ENCHANTED_GOLDEN_APPLE") || type.equals("GOLDEN_APPLE")) return 0;
        if (type.startsWith("COOKED_") || type.equals("BAKED_POTATO")) return 1;
        if (type.equals("BREAD") || type.equals("COOKIE") || type.equals("PUMPKIN_PIE")) return 2;
        if (type.startsWith("RAW_") || type.equals("BEEF") || type.equals("PORKCHOP") || type.equals("CHICKEN") || type.equals("MUTTON") || type.equals("RABBIT")) return 3;
        return 4;
    }

    static int utilityRank(String type) {
        if (type.equals("POTION")) return 0;
        if (type.equals("SPLASH_POTION")) return 1;
        if (type.equals("LINGERING_POTION")) return 2;
        if (type.equals("ENDER_PEARL")) return 3;
        if (type.equals("FIREWORK_ROCKET")) return 4;
        if (type.equals("EXPERIENCE_BOTTLE")) return 5;
        // Covers BUCKET and every name ending in _BUCKET, e.g. MILK_BUCKET -> 6; unmatched utility
        // items get 7, not 99.
        if (type.endsWith("_BUCKET") || type.equals("BUCKET")) return 6;
        return 7;
    }

    /**
     * Substring tests give every form of a material the same rank, e.g. DEEPSLATE_GOLD_ORE,
     * RAW_GOLD and GOLD_NUGGET all -> 3; when a name holds two material words, the earlier check
     * wins.
     */
    static int resourceRank(String type) {
        if (type.contains("DIAMOND")) return 0;
        if (type.contains("EMERALD")) return 1;
        if (type.contains("NETHERITE")) return 2;
        if (type.contains("GOLD")) return 3;
        if (type.contains("IRON")) return 4;
        if (type.contains("COPPER")) return 5;
        if (type.equals("COAL") || type.equals("CHARCOAL") || type.contains("COAL_ORE") || type.equals("COAL_BLOCK")) return 6;
        if (type.contains("REDSTONE")) return 7;
        if (type.contains("LAPIS")) return 8;
        if (type.equals("QUARTZ") || type.contains("QUARTZ_ORE")) return 9;
        if (type.contains("AMETHYST")) return 10;
        if (type.equals("NETHER_STAR")) return 11;
        if (type.equals("ECHO_SHARD")) return 12;
        return 99;
    }

    /**
     * Tests run from block down to nugget; _BLOCK comes first, so RAW_IRON_BLOCK -> 0 rather than
     * the raw 3. DEEPSLATE_IRON_ORE -> 1 is checked before the plain _ORE test, which it would
     * also pass.
     */
    private static int resourceFormRank(String type) {
        if (type.endsWith("_BLOCK")) return 0;
        if (type.contains("DEEPSLATE_") && type.endsWith("_ORE")) return 1;
        if (type.endsWith("_ORE")) return 2;
        if (type.startsWith("RAW_")) return 3;
        // DIAMOND and EMERALD have no _INGOT suffix, so their base items are named here to land
        // beside ingots at 4.
        if (type.endsWith("_INGOT") || type.equals("DIAMOND") || type.equals("EMERALD")) return 4;
        if (type.endsWith("_NUGGET")) return 5;
        return 6;
    }

    static int mobDropRank(String type) {
        return switch (type) {
            case "BONE" -> 0;
            case "STRING" -> 1;
            case "ROTTEN_FLESH" -> 2;
            case "GUNPOWDER" -> 3;
            case "LEATHER" -> 4;
            case "SPIDER_EYE" -> 5;
            case "BLAZE_ROD" -> 6;
            case "GHAST_TEAR" -> 7;
            case "SLIME_BALL" -> 8;
            case "MAGMA_CREAM" -> 9;
            case "PHANTOM_MEMBRANE" -> 10;
            case "FEATHER" -> 11;
            case "INK_SAC" -> 12;
            case "GLOW_INK_SAC" -> 13;
            case "PRISMARINE_SHARD" -> 14;
            case "PRISMARINE_CRYSTALS" -> 15;
            default -> 99;
        };
    }

    /**
     * Returns the index in WOOD_FAMILIES of the first family that prefixes the name, either
     * directly or after STRIPPED_, so a stripped log and the planks of one family share a rank;
     * unknown woods get 999.
     */
    static int woodFamilyRank(String type) {
        for (int i = 0; i < ItemCategoryResolver.WOOD_FAMILIES.size(); i++) {
            String wood = ItemCategoryResolver.WOOD_FAMILIES.get(i);
            if (type.startsWith(wood + "_") || type.startsWith("STRIPPED_" + wood + "_")) return i;
        }
        return 999;
    }

    static int woodVariantRank(String type) {
        // Stripped forms are tested before plain ones because a stripped log name also ends in
        // _LOG; the ranks interleave as log 0, stripped log 1, wood 2, stripped wood 3.
        if (type.startsWith("STRIPPED_") && (type.endsWith("_LOG") || type.endsWith("_STEM") || type.endsWith("_BLOCK"))) return 1;
        if (type.endsWith("_LOG") || type.endsWith("_STEM") || type.endsWith("_BLOCK")) return 0;
        if (type.startsWith("STRIPPED_") && (type.endsWith("_WOOD") || type.endsWith("_HYPHAE"))) return 3;
        if (type.endsWith("_WOOD") || type.endsWith("_HYPHAE")) return 2;
        if (type.endsWith("_PLANKS")) return 4;
        if (type.contains("_MOSAIC")) return 5;
        if (type.endsWith("_SLAB")) return 6;
        if (type.endsWith("_STAIRS")) return 7;
        if (type.endsWith("_FENCE")) return 8;
        if (type.endsWith("_FENCE_GATE")) return 9;
        if (type.endsWith("_DOOR")) return 10;
        if (type.endsWith("_TRAPDOOR")) return 11;
        if (type.endsWith("_PRESSURE_PLATE")) return 12;
        if (type.endsWith("_BUTTON")) return 13;
        // _HANGING_SIGN must precede _SIGN, which every hanging sign name also ends with.
        if (type.endsWith("_HANGING_SIGN")) return 14;
        if (type.endsWith("_SIGN")) return 15;
        if (type.endsWith("_LEAVES")) return 16;
        if (type.endsWith("_SAPLING") || type.endsWith("_FUNGUS")) return 17;
        // _CHEST_BOAT is tested first since chest boats also end in _BOAT.
        if (type.endsWith("_CHEST_BOAT")) return 18;
        if (type.endsWith("_BOAT")) return 19;
        return 50;
    }

    static int stoneFamilyRank(String type) {
        // END_STONE_BRICKS contains STONE_BRICK, so end stone must be tested before the plain
        // stone rule; every number returned here equals an index in STONE_FAMILIES.
        if (type.contains("END_STONE")) return 10;
        // RED_SANDSTONE_SLAB also contains SANDSTONE (index 7), so red sandstone is resolved
        // before the loop to get 8.
        if (type.contains("RED_SANDSTONE")) return 8;
        if (type.contains("DEEPSLATE")) return 1;
        if (type.contains("COBBLESTONE") || type.equals("STONE") || type.startsWith("STONE_") || type.contains("STONE_BRICK")
                || type.startsWith("SMOOTH_STONE")) return 0;
        // Plain stone, deepslate and end stone are matched above, so only the middle families are scanned.
        for (int i = 2; i < STONE_FAMILIES.size() - 1; i++) {
            // First contained family wins, e.g. POLISHED_GRANITE_SLAB -> GRANITE -> 4.
            if (type.contains(STONE_FAMILIES.get(i))) return i;
        }
        return 999;
    }

    /**
     * First match wins: SMOOTH_BASALT -> 1, POLISHED_BLACKSTONE_BRICKS -> 2, RED_NETHER_BRICKS ->
     * 3, anything unmatched 99.
     */
    static int netherFamilyRank(String type) {
        if (type.equals("NETHERRACK")) return 0;
        if (type.contains("BASALT")) return 1;
        if (type.contains("BLACKSTONE")) return 2;
        if (type.contains("NETHER_BRICK")) return 3;
        if (type.contains("QUARTZ")) return 4;
        return 99;
    }

    private static int buildingVariantRank(String type) {
        // Unlike the other helpers, every form test runs and the last matching one wins, so
        // CRACKED_STONE_BRICKS gets BRICK 3, then CRACKED 6.
        int form = 0;
        if (type.contains("COBBLE")) form = 1;
        if (type.contains("POLISHED")) form = 2;
        if (type.contains("BRICK")) form = 3;
        if (type.contains("TILE")) form = 4;
        if (type.contains("CHISELED")) form = 5;
        if (type.contains("CRACKED")) form = 6;
        if (type.contains("MOSSY")) form = 7;
        if (type.contains("CUT")) form = 8;
        if (type.contains("SMOOTH")) form = 9;
        // Shape never exceeds 9, below the multiplier 20, so forms never overlap:
        // CRACKED_STONE_BRICKS -> 6*20+0 = 120, POLISHED_BLACKSTONE_BRICK_SLAB -> 3*20+1 = 61.
        int shape = 0;
        if (type.endsWith("_SLAB")) shape = 1;
        else if (type.endsWith("_STAIRS")) shape = 2;
        else if (type.endsWith("_WALL")) shape = 3;
        else if (type.endsWith("_FENCE")) shape = 4;
        else if (type.endsWith("_FENCE_GATE")) shape = 5;
        else if (type.endsWith("_DOOR")) shape = 6;
        else if (type.endsWith("_TRAPDOOR")) shape = 7;
        else if (type.endsWith("_BUTTON")) shape = 8;
        else if (type.endsWith("_PRESSURE_PLATE")) shape = 9;
        // Form is the major key, shape the minor one.
        return (form * 20) + shape;
    }

    /**
     * Strips the first matching COLORS prefix; a name without one comes back unchanged and gets 99
     * in coloredFamilyRank unless it exactly matches a base.
     */
    static String coloredBase(String type) {
        for (String color : ItemCategoryResolver.COLORS) {
            String prefix = color + "_";
            if (type.startsWith(prefix)) return type.substring(prefix.length());
        }
        return type;
    }

    static int coloredFamilyRank(String base) {
        return switch (base) {
            case "WOOL" -> 0;
            case "CONCRETE" -> 1;
            case "CONCRETE_POWDER" -> 2;
            case "TERRACOTTA" -> 3;
            case "GLAZED_TERRACOTTA" -> 4;
            case "STAINED_GLASS" -> 5;
            case "STAINED_GLASS_PANE" -> 6;
            case "CARPET" -> 7;
            case "CANDLE" -> 8;
            case "BANNER" -> 9;
            case "BED" -> 10;
            case "SHULKER_BOX" -> 11;
            default -> 99;
        };
    }

    static int redstoneRank(String type) {
        if (type.equals("REDSTONE")) return 0;
        if (type.equals("REDSTONE_TORCH")) return 1;
        if (type.equals("REPEATER")) return 2;
        if (type.equals("COMPARATOR")) return 3;
        if (type.equals("LEVER")) return 4;
        if (type.endsWith("_BUTTON")) return 5;
        if (type.endsWith("_PRESSURE_PLATE")) return 6;
        if (type.equals("PISTON")) return 7;
        if (type.equals("STICKY_PISTON")) return 8;
        if (type.equals("OBSERVER")) return 9;
        if (type.equals("TARGET")) return 10;
        return 99;
    }

    static int transportRank(String type) {
        if (type.equals("RAIL")) return 0;
        if (type.equals("POWERED_RAIL")) return 1;
        if (type.equals("DETECTOR_RAIL")) return 2;
        if (type.equals("ACTIVATOR_RAIL")) return 3;
        if (type.equals("MINECART")) return 4;
        // Exact MINECART is caught just above, so only other minecart names, such as
        // CHEST_MINECART, reach this substring test and get 5.
        if (type.contains("MINECART")) return 5;
        // Chest boats are tested first because they also end in _BOAT, yet they rank after plain
        // boats.
        if (type.endsWith("_CHEST_BOAT")) return 7;
        if (type.endsWith("_BOAT")) return 6;
        return 99;
    }

    /**
     * Applies to every category by name prefix alone, e.g. DIAMOND_PICKAXE -> 1 and STONE_BRICKS
     * -> 6. Gold needs the GOLDEN_ prefix, so GOLD_INGOT gets 50 like any unmatched name.
     */
    private static int equipmentTierRank(String type) {
        if (type.startsWith("NETHERITE_")) return 0;
        if (type.startsWith("DIAMOND_")) return 1;
        if (type.startsWith("IRON_")) return 2;
        if (type.startsWith("CHAINMAIL_")) return 3;
        if (type.startsWith("GOLDEN_")) return 4;
        if (type.startsWith("TURTLE_")) return 5;
        if (type.startsWith("STONE_")) return 6;
        if (type.startsWith("LEATHER_")) return 7;
        if (type.startsWith("WOODEN_")) return 8;
        return 50;
    }

    /**
     * Removes at most one suffix, the first match in list order; _HANGING_SIGN precedes _SIGN, so
     * OAK_HANGING_SIGN becomes OAK rather than OAK_HANGING.
     */
    private static String genericBuildingFamily(String type) {
        String family = type;
        for (String suffix : List.of("_FENCE_GATE", "_PRESSURE_PLATE", "_HANGING_SIGN", "_TRAPDOOR", "_STAIRS", "_SLAB", "_WALL", "_FENCE", "_DOOR", "_BUTTON", "_SIGN", "_BLOCK")) {
            if (family.endsWith(suffix)) {
                family = family.substring(0, family.length() - suffix.length());
                break;
            }
        }
        // Drops the plural S so full blocks join their shapes: STONE_BRICKS -> STONE_BRICK, the
        // same as STONE_BRICK_SLAB after suffix removal.
        if (family.endsWith("_BRICKS")) family = family.substring(0, family.length() - 1);
        return family;
    }
}
