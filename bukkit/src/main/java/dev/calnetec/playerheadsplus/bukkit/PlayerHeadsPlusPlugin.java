/*
 * Adds a crafting recipe that turns bones, leather and pink wool into a player head, and makes an
 * anvil rename of a player head set its skin to the typed username. onEnable stores the recipe key
 * in a field, registers the recipe and then registers this object as the event listener; onDisable
 * removes the recipe by that same key. Both anvil handlers run the same checks: the first slot
 * must hold a player head, and the rename text must pass sanitizeUsername. They then pass the item
 * through applyUsername, which returns a renamed, skinned copy.
 */
package dev.calnetec.playerheadsplus.bukkit;

import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.profile.PlayerProfile;

public final class PlayerHeadsPlusPlugin extends JavaPlugin implements Listener {
    /**
     * Anchored, so the whole name must be 3 to 16 letters, digits or underscores: "Steve_1"
     * matches, while "ab" or "a-b" does not.
     */
    private static final Pattern USERNAME_PATTERN = Pattern.compile("^[A-Za-z0-9_]{3,16}$");

    private NamespacedKey headRecipeKey;

    @Override
    public void onEnable() {
        // Must be assigned before registerRecipe, which uses the key both to remove and to create
        // the recipe.
        headRecipeKey = new NamespacedKey(this, "player_head_from_bones_leather_wool");

        registerRecipe();
        Bukkit.getPluginManager().registerEvents(this, this);

        getLogger().info("PlayerHeadsPlus enabled: craft heads with B/L/B, L/W/L, B/L/B and rename heads to usernames.");
    }

    @Override
    public void onDisable() {
        if (headRecipeKey != null) {
            Bukkit.removeRecipe(headRecipeKey);
        }
    }

    private void registerRecipe() {
        // Clears any recipe already registered under this key, as after a reload, before the new
        // one is added.
        Bukkit.removeRecipe(headRecipeKey);

        ItemStack result = new ItemStack(Material.PLAYER_HEAD, 1);
        ItemMeta meta = result.getItemMeta();

        if (meta != null) {
            // The RESET prefix keeps the name from showing in the default italic of custom names.
            meta.setDisplayName(ChatColor.RESET + "Player Head");
            result.setItemMeta(meta);
        }

        ShapedRecipe recipe = new ShapedRecipe(headRecipeKey, result);
        recipe.shape("BLB", "LWL", "BLB");
        recipe.setIngredient('B', Material.BONE);
        recipe.setIngredient('L', Material.LEATHER);
        recipe.setIngredient('W', Material.PINK_WOOL);

        Bukkit.addRecipe(recipe);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPrepareAnvil(PrepareAnvilEvent event) {
        AnvilInventory anvil = event.getInventory();
        ItemStack base = anvil.getFirstItem();

        if (!isPlayerHead(base)) {
            return;
        }

        String requestedName = sanitizeUsername(anvil.getRenameText());
        if (requestedName == null) {
            return;
        }

        // Prefer the anvil's own computed result when it is a head, so its other changes are kept;
        // otherwise start from the unchanged first item.
        ItemStack source = event.getResult();
        if (!isPlayerHead(source)) {
            source = base;
        }

        ItemStack skinnedHead = applyUsername(source, requestedName);
        event.setResult(skinnedHead);

        // Raises a cost of 0 to 1, so the rename always has at least one level of cost.
        if (anvil.getRepairCost() < 1) {
            anvil.setRepairCost(1);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onAnvilResultClick(InventoryClickEvent event) {
        if (!(event.getInventory() instanceof AnvilInventory anvil)) {
            return;
        }

        // Raw slot 2 is the anvil's result slot.
        if (event.getRawSlot() != 2) {
            return;
        }

        ItemStack base = anvil.getFirstItem();
        if (!isPlayerHead(base)) {
            return;
        }

        String requestedName = sanitizeUsername(anvil.getRenameText());
        if (requestedName == null) {
            return;
        }

        // Re-applies the username to the item being taken, so it carries the name and profile even
        // if the result changed after the prepare step.
        ItemStack current = event.getCurrentItem();
        if (!isPlayerHead(current)) {
            return;
        }

        event.setCurrentItem(applyUsername(current, requestedName));
    }

    private static boolean isPlayerHead(ItemStack stack) {
        // The amount check rejects empty stacks that still report a type.
        return stack != null && stack.getType() == Material.PLAYER_HEAD && stack.getAmount() > 0;
    }

    private static String sanitizeUsername(String rawName) {
        if (rawName == null) {
            return null;
        }

        // Color codes are stripped before trimming, so " Notch " becomes "Notch".
        String cleaned = ChatColor.stripColor(rawName).trim();
        if (cleaned.isEmpty() || !USERNAME_PATTERN.matcher(cleaned).matches()) {
            return null;
        }

        return cleaned;
    }

    private ItemStack applyUsername(ItemStack source, String username) {
        ItemStack head = source.clone();
        head.setType(Material.PLAYER_HEAD);

        ItemMeta rawMeta = head.getItemMeta();
        // Without skull metadata, the copy is returned without a name or owner.
        if (!(rawMeta instanceof SkullMeta skullMeta)) {
            return head;
        }

        skullMeta.setDisplayName(ChatColor.RESET + username);
        applyOwnerProfile(skullMeta, username);

        head.setItemMeta(skullMeta);
        return head;
    }

    private void applyOwnerProfile(SkullMeta skullMeta, String username) {
        try {
            // Any Throwable from either call, not only exceptions, sends control to the
            // offline-player fallback.
            PlayerProfile profile = Bukkit.createPlayerProfile(username);
            skullMeta.setOwnerProfile(profile);
        } catch (Throwable ignored) {
            // Fall back to the offline player when a profile cannot be created.
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(username);
            skullMeta.setOwningPlayer(offlinePlayer);
        }
    }
}
