// Stand-in for Minecraft: a recipe with its key.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceKey;

public record RecipeHolder(ResourceKey id, ShapedRecipe value) {
}
