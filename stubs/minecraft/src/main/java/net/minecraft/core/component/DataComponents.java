// Stand-in for Minecraft: the data component types that an item stack may carry.
package net.minecraft.core.component;

import net.minecraft.world.item.component.ResolvableProfile;

public final class DataComponents {
	public static final DataComponentType<ResolvableProfile> PROFILE = new DataComponentType<>();

	private DataComponents() {
	}
}
