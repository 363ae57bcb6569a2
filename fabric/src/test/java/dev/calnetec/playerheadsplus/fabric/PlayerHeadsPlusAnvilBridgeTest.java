/*
 * Loads target/classes through StandInLoader, which weaves the mod's mixins into the game classes
 * it provides so that they call the bridge. Each test builds that game's MinecraftServer for one
 * joined player and calls its methods by reflection, since those classes exist only inside the
 * loader. rename gives, as text, the item id and any profile put on it, and loadRecipes gives the
 * recipe list.
 */
package dev.calnetec.playerheadsplus.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.fabricmc.loader.StandInLoader;

/**
 * The mod as the stand-in loader weaves it into the stand-in game: its mixins call the bridge.
 */
class PlayerHeadsPlusAnvilBridgeTest {
	private static final String HEAD = "minecraft:player_head";
	/**
	 * Made once for the class, since Mixin allows one transformer in a JVM.
	 */
	private static StandInLoader loader;

	@BeforeAll
	static void loadMod() throws Exception {
		loader = new StandInLoader(Path.of("target/classes"));
	}

	// A server session of the stand-in game that the given player has joined.
	private static Object server(String player) throws Exception {
		return loader.loadClass("net.minecraft.server.MinecraftServer").getConstructor(String.class).newInstance(player);
	}

	/**
	 * Matches by name only and calls the first public method found; an unknown name throws
	 * NoSuchMethodException.
	 */
	private static Object call(Object server, String method, Object... args) throws Exception {
		for (Method candidate : server.getClass().getMethods()) {
			if (candidate.getName().equals(method)) {
				return candidate.invoke(server, args);
			}
		}
		throw new NoSuchMethodException(method);
	}

	private static String profile(String name) {
		// A found profile as the text shows it: the name, then the name-based UUID of
		// "OfflinePlayer:" plus the name.
		return HEAD + ", profile " + name + " " + UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void renamedHeadGetsTheResolvedOrAnOfflineProfile() throws Exception {
		Object server = server("Steve");
		// Spaces around the name are trimmed; a name this server can't resolve still gets a
		// profile, with a null id.
		assertEquals(profile("Steve"), call(server, "rename", HEAD, " Steve "));
		assertEquals(HEAD + ", profile Alex null", call(server, "rename", HEAD, "Alex"));
	}

	@Test
	void foundProfilesAreKeptByLowerCaseNameAndMissesAreAskedAgain() throws Exception {
		// A miss isn't cached: the third server below still finds Herobrine.
		assertEquals(HEAD + ", profile Herobrine null", call(server("Notch"), "rename", HEAD, "Herobrine"));
		assertEquals(profile("Notch"), call(server("Notch"), "rename", HEAD, "Notch"));

		// This server knows Herobrine and not Notch: Notch comes from the cache, whatever the case.
		Object server = server("Herobrine");
		assertEquals(profile("Herobrine"), call(server, "rename", HEAD, "Herobrine"));
		assertEquals(profile("Notch"), call(server, "rename", HEAD, "NOTCH"));
	}

	@Test
	void renameLeavesTheGameResultForOtherNamesAndItems() throws Exception {
		Object server = server("Steve");
		assertEquals(HEAD + ", no profile", call(server, "rename", HEAD, "a-b"));
		assertEquals("minecraft:bone, no profile", call(server, "rename", "minecraft:bone", "Steve"));
	}

	@Test
	void loadingRecipesAddsThePlayerHeadRecipeOnce() throws Exception {
		List<String> recipes = List.of(
				"minecraft:leather_horse_armor ShapedRecipe[pattern=[X X, XXX, X X], key={X=minecraft:leather}, result=1 minecraft:leather_horse_armor]",
				"playerheadsplus:player_head ShapedRecipe[pattern=[BLB, LWL, BLB], "
						+ "key={B=minecraft:bone, L=minecraft:leather, W=minecraft:pink_wool}, result=1 minecraft:player_head]");
		Object server = server("Steve");
		assertEquals(recipes, call(server, "loadRecipes"));
		// The second load still lists the mod's recipe once, after the game's own leather horse
		// armor.
		assertEquals(recipes, call(server, "loadRecipes"));
	}
}
