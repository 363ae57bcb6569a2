// Stand-in for the Bukkit API: an item of a type and amount; its meta is handed out as a copy,
// a SkullMeta while the item is a player head, and counts only once it is set back.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.profile.PlayerProfile;

public class ItemStack {
    private final int amount;
    private Material type;
    private Meta meta = new Meta();

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public ItemMeta getItemMeta() {
        return meta.copy(type == Material.PLAYER_HEAD);
    }

    /**
     * A null meta throws here, while Bukkit's setItemMeta takes null to clear the item's meta.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = ((Meta) itemMeta).copy(false);
        return true;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta;
        return copy;
    }

    private static class Meta implements ItemMeta {
        String displayName;
        PlayerProfile owner;

        Meta copy(boolean skull) {
            Meta copy = skull ? new Skull() : new Meta();
            copy.displayName = displayName;
            copy.owner = owner;
            return copy;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplayName(String name) {
            displayName = name;
        }
    }

    private static final class Skull extends Meta implements SkullMeta {
        @Override
        public PlayerProfile getOwnerProfile() {
            return owner;
        }

        @Override
        public void setOwnerProfile(PlayerProfile profile) {
            owner = profile;
        }

        @Override
        public boolean setOwningPlayer(OfflinePlayer player) {
            owner = player == null ? null : player::getName;
            return true;
        }
    }
}
