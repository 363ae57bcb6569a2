// Stand-in for Minecraft: a server session. One player joins and the recipes load; then, for each
// name, a player head goes into that player's anvil and the name is typed.
package net.minecraft.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ResolvableProfile;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeMap;

/**
 * Unlike the game's server, this one has no world, ticks or network; it holds only one player, one
 * recipe and their anvils.
 */
public class MinecraftServer {
	private static final String LEATHER_HORSE_ARMOR = """
			{"type": "minecraft:crafting_shaped", "pattern": ["X X", "XXX", "X X"], "key": {"X": "minecraft:leather"},
			 "result": {"id": "minecraft:leather_horse_armor", "count": 1}}
			""";
	private final Map<String, GameProfile> players = new HashMap<>();
	private final Services services = new Services(name -> Optional.ofNullable(players.get(name.toLowerCase(Locale.ROOT))));
	private final RecipeManager recipeManager = new RecipeManager(Items::byId);
	private final ServerPlayer player;

	// The player joins in offline mode, so the UUID comes from the name.
	public MinecraftServer(String playerName) {
		GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes(StandardCharsets.UTF_8)), playerName);
		players.put(playerName.toLowerCase(Locale.ROOT), profile);
		player = new ServerPlayer(this, profile);
	}

	// Usage: player name, then the names to type into the anvil.
	public static void main(String[] args) {
		MinecraftServer server = new MinecraftServer(args[0]);
		server.loadRecipes().forEach(recipe -> System.out.println("Recipe " + recipe));
		for (String name : Arrays.copyOfRange(args, 1, args.length)) {
			System.out.println("Anvil \"" + name + "\": " + server.rename("minecraft:player_head", name));
		}
	}

	public Services services() {
		return services;
	}

	// Loads the game's recipes; each is told by its id and its recipe.
	public List<String> loadRecipes() {
		ResourceKey id = ResourceKey.create(Registries.RECIPE, Identifier.fromNamespaceAndPath("minecraft", "leather_horse_armor"));
		recipeManager.apply(RecipeMap.create(List.of(RecipeManager.fromJson(id, JsonParser.parseString(LEATHER_HORSE_ARMOR).getAsJsonObject(), Items::byId))));
		return recipeManager.getRecipes().stream().map(holder -> holder.id().location() + " " + holder.value()).toList();
	}

	// Puts the item into a new anvil of the player's and types the name; tells the result slot.
	public String rename(String itemId, String name) {
		AnvilMenu menu = new AnvilMenu(player);
		menu.inputSlots.setItem(0, new ItemStack(Items.byId(itemId), 1));
		menu.setItemName(name);
		ItemStack result = menu.resultSlots.getItem(0);
		ResolvableProfile profile = result.get(DataComponents.PROFILE);
		return result.isEmpty() ? "none" : result.getItem() + (profile == null ? ", no profile" : ", profile " + profile.profile().name() + " " + profile.profile().id());
	}
}
