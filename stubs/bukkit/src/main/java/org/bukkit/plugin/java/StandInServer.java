// Stand-in for a Bukkit server: loads a plugin jar by its plugin.yml, calls the event handlers of
// its listeners, and puts a player head in an anvil for each rename text that it is given.
package org.bukkit.plugin.java;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public final class StandInServer implements PluginManager {
    private final List<Listener> listeners = new ArrayList<>();

    // Usage: plugin jar, then rename texts.
    public static void main(String[] args) throws Exception {
        StandInServer server = (StandInServer) Bukkit.getPluginManager();
        JavaPlugin plugin = server.enable(Path.of(args[0]));
        System.out.println("Recipes: " + recipes());

        for (String renameText : Arrays.copyOfRange(args, 1, args.length)) {
            Anvil anvil = new Anvil(new ItemStack(Material.PLAYER_HEAD, 1), renameText, 0);
            // The anvil's own result, before the event, is a copy of the first item.
            PrepareAnvilEvent prepare = new PrepareAnvilEvent(anvil, anvil.getFirstItem().clone());
            server.callEvent(prepare);
            System.out.println("Anvil \"" + renameText + "\": " + describe(prepare.getResult()) + ", cost " + anvil.getRepairCost());

            InventoryClickEvent click = new InventoryClickEvent(anvil, 2, prepare.getResult());
            server.callEvent(click);
            System.out.println("Taken: " + describe(click.getCurrentItem()));
        }

        server.disable(plugin);
        System.out.println("Recipes after disable: " + recipes());
    }

    // Loads the plugin from its jar or folder in a class loader of its own, by the main class that
    // its plugin.yml names, and enables it.
    public JavaPlugin enable(Path jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{jar.toUri().toURL()}, getClass().getClassLoader());
        // plugin.yml is read as Java properties, not YAML, so only flat key: value lines parse as
        // Bukkit would.
        Properties description = new Properties();
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description.load(in);
        }

        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getProperty("main")).getConstructor().newInstance();
        plugin.name = description.getProperty("name");
        plugin.onEnable();
        return plugin;
    }

    public void disable(JavaPlugin plugin) {
        plugin.onDisable();
        // Drops every plugin's listeners, not only this one's.
        listeners.clear();
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    @Override
    public void callEvent(Object event) {
        // Priority is ignored: handlers run in registration order, unlike Bukkit's priority order.
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                EventHandler handler = method.getAnnotation(EventHandler.class);
                if (handler == null || method.getParameterCount() != 1 || !method.getParameterTypes()[0].isInstance(event)
                        || handler.ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
                    continue;
                }
                try {
                    method.invoke(listener, event);
                } catch (ReflectiveOperationException e) {
                    // Bukkit logs a failing handler and calls the rest; here the call stops.
                    throw new IllegalStateException("Could not pass the event to " + method, e);
                }
            }
        }
    }

    // Each registered recipe by its key, shape, ingredients and result.
    public static List<String> recipes() {
        List<String> recipes = new ArrayList<>();
        Bukkit.recipeIterator().forEachRemaining(recipe -> {
            ShapedRecipe shaped = (ShapedRecipe) recipe;
            recipes.add(shaped.getKey() + " " + Arrays.toString(shaped.getShape()) + " " + shaped.getIngredientMap() + " -> " + describe(shaped.getResult()));
        });
        return recipes;
    }

    // An item by its type, display name and owner.
    public static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        String text = item.getType().toString();
        if (meta.getDisplayName() != null) {
            text += " named " + meta.getDisplayName();
        }
        if (meta instanceof SkullMeta skull && skull.getOwnerProfile() != null) {
            text += " owned by " + skull.getOwnerProfile().getName();
        }
        return text;
    }

    // An anvil with an item in its first slot and the text typed into its name field.
    public static final class Anvil implements AnvilInventory {
        private final ItemStack firstItem;
        private final String renameText;
        private int repairCost;

        public Anvil(ItemStack firstItem, String renameText, int repairCost) {
            this.firstItem = firstItem;
            this.renameText = renameText;
            this.repairCost = repairCost;
        }

        @Override
        public ItemStack getFirstItem() {
            return firstItem;
        }

        @Override
        public String getRenameText() {
            return renameText;
        }

        @Override
        public int getRepairCost() {
            return repairCost;
        }

        @Override
        public void setRepairCost(int levels) {
            repairCost = levels;
        }
    }
}
