package com.fenrorel.sort.engine;

/**
 * Sort key compared field by field in declaration order: category, family rank,
 * family key, variant, color, tier, material key, then stacks with metadata last.
 */
record SmartSortKey(
    int categoryRank,
    int familyRank,
    String familyKey,
    int variantRank,
    int colorRank,
    int tierRank,
    String materialKey,
    boolean hasMetadata) {}
