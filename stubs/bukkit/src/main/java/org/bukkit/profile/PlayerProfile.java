// Stand-in for the Bukkit API: a player's profile, known by name.
package org.bukkit.profile;

public interface PlayerProfile {
    String getName();
}
