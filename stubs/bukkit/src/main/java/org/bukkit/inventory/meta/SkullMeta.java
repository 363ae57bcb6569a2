// Stand-in for the Bukkit API: the meta of a player head, with the owner whose skin it shows.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;
import org.bukkit.profile.PlayerProfile;

public interface SkullMeta extends ItemMeta {
    PlayerProfile getOwnerProfile();

    void setOwnerProfile(PlayerProfile profile);

    boolean setOwningPlayer(OfflinePlayer owner);
}
