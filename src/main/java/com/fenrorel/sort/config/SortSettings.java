/*
 * Turns the plugin's FileConfiguration into an immutable settings record. load requires the sort,
 * sort.targets and messages sections, parses hotbar slots and storage types through the private
 * helpers, fills in message defaults and builds the record. Any invalid value throws
 * IllegalArgumentException, so a caller gets either a complete settings object or an exception.
 * isSafeStorageType is also the gate that parseStorageTypes applies to each configured type.
 */
package com.fenrorel.sort.config;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.inventory.InventoryType;

/**
 * Fully validated runtime configuration.
 */
public record SortSettings(
    boolean enabled,
    boolean allowHotbar,
    boolean allowInventory,
    boolean allowChest,
    boolean allIncludesHotbar,
    boolean allIncludesOpenStorage,
    Set<Integer> protectedHotbarSlots,
    Set<InventoryType> supportedStorageTypes,
    boolean feedbackEnabled,
    SortMessages messages) {

  /**
   * Set.copyOf stores unmodifiable copies, so later changes to the caller's sets do not reach the
   * record; it also throws on a null set or a null element.
   */
  public SortSettings {
    protectedHotbarSlots = Set.copyOf(protectedHotbarSlots);
    supportedStorageTypes = Set.copyOf(supportedStorageTypes);
  }

  /**
   * Constructor without the all-includes-hotbar option, which is left disabled.
   */
  public SortSettings(
      boolean enabled,
      boolean allowHotbar,
      boolean allowInventory,
      boolean allowChest,
      boolean allIncludesOpenStorage,
      Set<Integer> protectedHotbarSlots,
      Set<InventoryType> supportedStorageTypes,
      boolean feedbackEnabled,
      SortMessages messages) {
    this(
        enabled,
        allowHotbar,
        allowInventory,
        allowChest,
        false,
        allIncludesOpenStorage,
        protectedHotbarSlots,
        supportedStorageTypes,
        feedbackEnabled,
        messages);
  }

  /**
   * Parses and validates a Bukkit configuration representation.
   *
   * @param config loaded plugin configuration
   * @return validated immutable settings
   * @throws IllegalArgumentException if a required value is invalid
   */
  public static SortSettings load(FileConfiguration config) {
    // A missing section fails the whole load instead of falling back to defaults, and sort must be
    // present before targets can be read from inside it.
    ConfigurationSection sort = config.getConfigurationSection("sort");
    if (sort == null) {
      throw new IllegalArgumentException("Missing required 'sort' configuration section.");
    }

    ConfigurationSection targets = sort.getConfigurationSection("targets");
    if (targets == null) {
      throw new IllegalArgumentException("Missing required 'sort.targets' configuration section.");
    }

    Set<Integer> protectedSlots = parseProtectedSlots(sort.getIntegerList("protected-hotbar-slots"));
    Set<InventoryType> storageTypes = parseStorageTypes(sort.getStringList("supported-storage-types"));
    // An empty result is rejected, and that includes a list whose entries were all blank and
    // therefore skipped.
    if (storageTypes.isEmpty()) {
      throw new IllegalArgumentException(
          "sort.supported-storage-types must contain at least one supported storage type.");
    }

    ConfigurationSection messagesSection = config.getConfigurationSection("messages");
    if (messagesSection == null) {
      throw new IllegalArgumentException("Missing required 'messages' configuration section.");
    }

    // getString returns the built-in text only when a key is absent, so a key that is present but
    // blank still reaches SortMessages and fails there.
    SortMessages messages = new SortMessages(
        messagesSection.getString("sorted", "<green>Sorted <white>%target%</white>.</green>"),
        messagesSection.getString("no-permission", "<red>You do not have permission to sort that target.</red>"),
        messagesSection.getString("disabled", "<yellow>That sorting target is disabled.</yellow>"),
        messagesSection.getString(
            "no-container", "<yellow>Open a supported storage container first.</yellow>"),
        messagesSection.getString(
            "unsafe-container", "<red>That inventory is not a safe Drataria Sort target.</red>"),
        messagesSection.getString(
            "reload-success", "<green>DratariaSort configuration reloaded.</green>"),
        messagesSection.getString(
            "reload-failure", "<red>Reload failed validation. Previous settings remain active.</red>"));

    // Every boolean has a default, so a missing key never fails the load; all-includes-hotbar is
    // the only one that defaults to false.
    return new SortSettings(
        sort.getBoolean("enabled", true),
        targets.getBoolean("hotbar", true),
        targets.getBoolean("inventory", true),
        targets.getBoolean("chest", true),
        targets.getBoolean("all-includes-hotbar", false),
        targets.getBoolean("all-includes-open-storage", true),
        protectedSlots,
        storageTypes,
        sort.getBoolean("feedback-enabled", true),
        messages);
  }

  /**
   * Converts the 1-based config numbers to 0-based indexes, so 1 and 9 become 0 and 8. Duplicates
   * collapse in the set, and a null or out-of-range value aborts the load.
   */
  private static Set<Integer> parseProtectedSlots(List<Integer> configured) {
    Set<Integer> slots = new LinkedHashSet<>();
    for (Integer humanSlot : configured) {
      if (humanSlot == null || humanSlot < 1 || humanSlot > 9) {
        throw new IllegalArgumentException(
            "sort.protected-hotbar-slots values must be between 1 and 9.");
      }
      slots.add(humanSlot - 1);
    }
    return slots;
  }

  private static Set<InventoryType> parseStorageTypes(List<String> configured) {
    Set<InventoryType> types = new LinkedHashSet<>();
    for (String value : configured) {
      if (value == null || value.isBlank()) {
        continue;
      }
      InventoryType type;
      try {
        // Trimming and upper-casing with Locale.ROOT lets " chest " match CHEST whatever the JVM's
        // default locale is. An unknown name is rethrown with the offending value.
        type = InventoryType.valueOf(value.trim().toUpperCase(Locale.ROOT));
      } catch (IllegalArgumentException exception) {
        throw new IllegalArgumentException("Unknown InventoryType in sort.supported-storage-types: " + value);
      }
      // A valid enum name outside the four storage types, such as FURNACE, aborts the load instead
      // of being dropped.
      if (!isSafeStorageType(type)) {
        throw new IllegalArgumentException(
            "InventoryType " + type.name() + " is not permitted as a DratariaSort storage target.");
      }
      types.add(type);
    }
    return types;
  }

  /**
   * Returns true for exactly four types, and false for any other value, including null.
   */
  public static boolean isSafeStorageType(InventoryType type) {
    return type == InventoryType.CHEST
        || type == InventoryType.BARREL
        || type == InventoryType.SHULKER_BOX
        || type == InventoryType.ENDER_CHEST;
  }
}
