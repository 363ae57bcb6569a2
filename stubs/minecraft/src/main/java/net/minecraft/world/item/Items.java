// Stand-in for Minecraft: the item registry; an item is registered the first time its id is asked for.
package net.minecraft.world.item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Items {
	private static final Map<String, Item> REGISTRY = new ConcurrentHashMap<>();
	public static final Item PLAYER_HEAD = byId("minecraft:player_head");

	private Items() {
	}

	/**
	 * Any id registers a new item here, unlike the game's frozen registry.
	 */
	public static Item byId(String id) {
		return REGISTRY.computeIfAbsent(id, Item::new);
	}
}
