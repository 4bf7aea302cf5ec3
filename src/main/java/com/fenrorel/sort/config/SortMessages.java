/*
 * Holds the seven player-facing feedback strings and refuses construction when any of them is null
 * or blank, so later code can use them without checks.
 */
package com.fenrorel.sort.config;

/**
 * Customizable player-facing feedback.
 */
public record SortMessages(
    String sorted,
    String noPermission,
    String disabled,
    String noContainer,
    String unsafeContainer,
    String reloadSuccess,
    String reloadFailure) {

  /**
   * Components are checked in declaration order, and the first invalid one throws with its config
   * key, for example messages.no-permission.
   */
  public SortMessages {
    sorted = require(sorted, "sorted");
    noPermission = require(noPermission, "no-permission");
    disabled = require(disabled, "disabled");
    noContainer = require(noContainer, "no-container");
    unsafeContainer = require(unsafeContainer, "unsafe-container");
    reloadSuccess = require(reloadSuccess, "reload-success");
    reloadFailure = require(reloadFailure, "reload-failure");
  }

  private static String require(String value, String key) {
    if (value == null || value.isBlank()) {
      throw new IllegalArgumentException("messages." + key + " must not be blank.");
    }
    return value;
  }
}
