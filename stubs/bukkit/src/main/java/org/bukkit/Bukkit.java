// Stand-in for the Bukkit API: the server's recipes, plugin manager and player profiles.
package org.bukkit;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.StandInServer;
import org.bukkit.profile.PlayerProfile;

public final class Bukkit {
    private static final PluginManager PLUGIN_MANAGER = new StandInServer();
    private static final Map<NamespacedKey, Recipe> RECIPES = new LinkedHashMap<>();

    private Bukkit() {
    }

    public static PluginManager getPluginManager() {
        return PLUGIN_MANAGER;
    }

    public static boolean addRecipe(Recipe recipe) {
        NamespacedKey key = ((ShapedRecipe) recipe).getKey();
        if (RECIPES.putIfAbsent(key, recipe) != null) {
            throw new IllegalStateException("A recipe is already registered under " + key);
        }
        return true;
    }

    public static boolean removeRecipe(NamespacedKey key) {
        return RECIPES.remove(key) != null;
    }

    public static Iterator<Recipe> recipeIterator() {
        return RECIPES.values().iterator();
    }

    /**
     * No check is made on the name here; Bukkit's createPlayerProfile throws
     * IllegalArgumentException for a null name.
     */
    public static PlayerProfile createPlayerProfile(String name) {
        return () -> name;
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return () -> name;
    }
}
