/*
 * Runs the Bukkit plugin on StandInServer: each test gets a fresh plugin loaded from
 * target/classes by its plugin.yml and enabled, then disabled, which also drops every listener.
 * Events go through callEvent to the plugin's @EventHandler methods. Items are compared as
 * describe renders them: type, display name and owner. Recipes live in a static map for the whole
 * JVM, so one left behind would show up in later tests.
 */
package dev.calnetec.playerheadsplus.bukkit;

import static org.bukkit.plugin.java.StandInServer.describe;
import static org.bukkit.plugin.java.StandInServer.recipes;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.StandInServer;
import org.bukkit.plugin.java.StandInServer.Anvil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The plugin as the stand-in server loads it: by plugin.yml, enabled, and called through its
 * event handlers.
 */
class PlayerHeadsPlusPluginTest {
    private static final StandInServer SERVER = (StandInServer) Bukkit.getPluginManager();
    private static final Path PLUGIN = Path.of("target/classes");
    /**
     * The name starts with the §r reset code that the plugin puts before the player name.
     */
    private static final String STEVE_HEAD = "PLAYER_HEAD named §rSteve_01 owned by Steve_01";

    private JavaPlugin plugin;

    @BeforeEach
    void enable() throws Exception {
        plugin = SERVER.enable(PLUGIN);
    }

    @AfterEach
    void disable() {
        SERVER.disable(plugin);
    }

    private static PrepareAnvilEvent prepare(Anvil anvil) {
        PrepareAnvilEvent event = new PrepareAnvilEvent(anvil, anvil.getFirstItem().clone());
        SERVER.callEvent(event);
        return event;
    }

    private static ItemStack head() {
        return new ItemStack(Material.PLAYER_HEAD, 1);
    }

    @Test
    void enableRegistersTheRecipeOnceAndDisableRemovesIt() throws Exception {
        List<String> recipe = List.of("playerheadsplus:player_head_from_bones_leather_wool [BLB, LWL, BLB] "
                + "{B=BONE, L=LEATHER, W=PINK_WOOL} -> PLAYER_HEAD named §rPlayer Head");
        assertEquals(recipe, recipes());

        // A second enable while the key is taken must still leave one copy, since the Bukkit
        // class's addRecipe throws on a repeated key.
        SERVER.enable(PLUGIN);
        assertEquals(recipe, recipes());

        SERVER.disable(plugin);
        assertEquals(List.of(), recipes());
    }

    @Test
    void anvilPreviewNamesAndSkinsTheHeadAndMakesItTakeable() {
        // Colour codes and outer spaces are dropped: "§aSteve_01 " names the head §rSteve_01 and
        // sets owner Steve_01, and the zero cost rises to 1 so the result can be taken.
        Anvil anvil = new Anvil(head(), "§aSteve_01 ", 0);
        assertEquals(STEVE_HEAD, describe(prepare(anvil).getResult()));
        assertEquals(1, anvil.getRepairCost());

        Anvil costly = new Anvil(head(), "Steve_01", 5);
        prepare(costly);
        assertEquals(5, costly.getRepairCost());
    }

    @Test
    void anvilPreviewLeavesOtherNamesAndItemsAlone() {
        // A two-letter name, a hyphen or an empty text leaves a plain head and cost 0.
        for (String renameText : new String[]{"ab", "Steve-01", ""}) {
            Anvil anvil = new Anvil(head(), renameText, 0);
            assertEquals("PLAYER_HEAD", describe(prepare(anvil).getResult()), renameText);
            assertEquals(0, anvil.getRepairCost());
        }
        assertEquals("BONE", describe(prepare(new Anvil(new ItemStack(Material.BONE, 1), "Steve_01", 0)).getResult()));
    }

    @Test
    void takingTheResultAppliesNameAndOwnerAgain() {
        Anvil anvil = new Anvil(head(), "Steve_01", 1);
        // Raw slot 2 is the anvil's result slot; the clicked item has neither name nor owner, so
        // both must come from the handler.
        InventoryClickEvent resultSlot = new InventoryClickEvent(anvil, 2, head());
        SERVER.callEvent(resultSlot);
        assertEquals(STEVE_HEAD, describe(resultSlot.getCurrentItem()));

        InventoryClickEvent firstSlot = new InventoryClickEvent(anvil, 0, head());
        SERVER.callEvent(firstSlot);
        assertEquals("PLAYER_HEAD", describe(firstSlot.getCurrentItem()));
    }
}
