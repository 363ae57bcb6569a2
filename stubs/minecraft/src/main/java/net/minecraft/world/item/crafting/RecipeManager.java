// Stand-in for Minecraft: holds the recipes that the server loads, and reads a recipe from its JSON.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class RecipeManager {
	private final Function<String, Item> registries;
	private RecipeMap recipes = RecipeMap.create(List.of());

	public RecipeManager(Function<String, Item> registries) {
		this.registries = registries;
	}

	public List<RecipeHolder> getRecipes() {
		return recipes.values();
	}

	public void apply(RecipeMap recipes) {
		this.recipes = recipes;
	}

	// Reads a shaped recipe: its pattern, the item for each letter of its key, and its result.
	public static RecipeHolder fromJson(ResourceKey id, JsonObject json, Function<String, Item> registries) {
		List<String> pattern = new ArrayList<>();
		json.getAsJsonArray("pattern").forEach(row -> pattern.add(row.getAsString()));
		Map<Character, Item> key = new TreeMap<>();
		for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("key").entrySet()) {
			// Keys longer than one letter are cut to their first here; the game rejects them.
			key.put(entry.getKey().charAt(0), registries.apply(entry.getValue().getAsString()));
		}
		JsonObject result = json.getAsJsonObject("result");
		ItemStack stack = new ItemStack(registries.apply(result.get("id").getAsString()), result.get("count").getAsInt());
		return new RecipeHolder(id, new ShapedRecipe(pattern, key, stack));
	}
}
