// Stand-in for the Bukkit API: the item types that the plugin names.
package org.bukkit;

public enum Material {
    BONE, LEATHER, PINK_WOOL, PLAYER_HEAD
}
