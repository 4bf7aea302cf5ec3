/*
 * Item categories; under the GENERAL profile their declaration order is the category sort order.
 */
package com.fenrorel.sort.engine;

public enum SortCategory {
    MELEE,
    TOOLS,
    RANGED,
    DEFENSE,
    ARMOR,
    FOOD,
    POTIONS_UTILITY,
    RESOURCES,
    MOB_DROPS,
    WOOD,
    STONE,
    NETHER,
    COLORED,
    BLOCKS,
    REDSTONE,
    TRANSPORT,
    NATURE,
    DECORATION,
    MISCELLANEOUS
}
