/*
 * Picks category order: GENERAL uses enum order, HOTBAR a fixed combat-first ranking.
 */
package com.fenrorel.sort.engine;

public enum SortProfile {
    GENERAL,
    HOTBAR
}
