/*
 * Weaves into the game's RecipeManager so that each time apply finishes loading recipes, the
 * bridge gets the manager and can install the mod's recipe.
 */
package dev.calnetec.playerheadsplus.fabric.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import dev.calnetec.playerheadsplus.fabric.PlayerHeadsPlusAnvilBridge;

/**
 * Hands the recipe manager to the bridge once it has loaded its recipes.
 */
@Mixin(targets = "net.minecraft.world.item.crafting.RecipeManager", remap = false)
public abstract class RecipeManagerMixin {

	/**
	 * At TAIL the game's own recipes are already loaded.
	 */
	@Inject(method = "apply", at = @At("TAIL"), remap = false)
	private void playerheadsplus$installRecipe(CallbackInfo callback) {
		PlayerHeadsPlusAnvilBridge.installRecipe(this);
	}
}
