/*
 * Weaves into the game's AnvilMenu so that each time createResult finishes, the bridge gets the
 * menu and can change the result just computed.
 */
package dev.calnetec.playerheadsplus.fabric.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import dev.calnetec.playerheadsplus.fabric.PlayerHeadsPlusAnvilBridge;

/**
 * Hands the anvil to the bridge once the game has computed its result.
 */
@Mixin(targets = "net.minecraft.world.inventory.AnvilMenu", remap = false)
public abstract class AnvilMenuMixin {

	/**
	 * TAIL runs just before createResult returns, after the game's result is set.
	 */
	@Inject(method = "createResult", at = @At("TAIL"), remap = false)
	private void playerheadsplus$applyToAnvilResult(CallbackInfo callback) {
		PlayerHeadsPlusAnvilBridge.applyToAnvilResult(this);
	}
}
