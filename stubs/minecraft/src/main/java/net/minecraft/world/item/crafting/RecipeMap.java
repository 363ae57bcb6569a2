// Stand-in for Minecraft: the recipes that are loaded.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;

/**
 * Keeps just a list, unlike Minecraft, which also indexes recipes by type.
 */
public record RecipeMap(List<RecipeHolder> values) {
	public static RecipeMap create(Iterable<RecipeHolder> holders) {
		List<RecipeHolder> values = new ArrayList<>();
		holders.forEach(values::add);
		return new RecipeMap(values);
	}

	public RecipeHolder byKey(ResourceKey key) {
		return values.stream().filter(holder -> holder.id().equals(key)).findFirst().orElse(null);
	}
}
