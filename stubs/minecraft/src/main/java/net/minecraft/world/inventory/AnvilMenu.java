// Stand-in for Minecraft: an anvil's menu, with the input slots, the result slot and the name typed.
package net.minecraft.world.inventory;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;

public class AnvilMenu {
	public final SimpleContainer inputSlots = new SimpleContainer(2);
	public final SimpleContainer resultSlots = new SimpleContainer(1);
	private final ServerPlayer player;
	private String itemName;

	public AnvilMenu(ServerPlayer player) {
		this.player = player;
	}

	public void setItemName(String name) {
		// The typed name is ignored here, while the game sets it on the copy.
		itemName = name;
		createResult();
	}

	// With no second item, the game's result is a copy of the first.
	public void createResult() {
		resultSlots.setItem(0, inputSlots.getItem(0).copy());
	}

	// The stand-in has no client to send the slots to.
	public void broadcastChanges() {
	}
}
