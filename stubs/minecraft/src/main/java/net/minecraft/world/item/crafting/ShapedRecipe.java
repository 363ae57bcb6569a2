// Stand-in for Minecraft: a crafting recipe with a pattern of rows and an item for each letter.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ShapedRecipe(List<String> pattern, Map<Character, Item> key, ItemStack result) {
}
