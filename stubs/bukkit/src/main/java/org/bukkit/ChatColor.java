// Stand-in for the Bukkit API: the colour code that resets the format, and stripColor.
package org.bukkit;

public enum ChatColor {
    RESET;

    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll("(?i)§[0-9a-fk-orx]", "");
    }

    @Override
    public String toString() {
        return "§r";
    }
}
