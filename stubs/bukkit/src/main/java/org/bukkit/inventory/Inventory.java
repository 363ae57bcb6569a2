// Stand-in for the Bukkit API: an inventory.
package org.bukkit.inventory;

public interface Inventory {
}
