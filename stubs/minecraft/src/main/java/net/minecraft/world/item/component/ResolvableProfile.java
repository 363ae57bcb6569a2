// Stand-in for Minecraft: the profile data component of a player head.
package net.minecraft.world.item.component;

import com.mojang.authlib.GameProfile;

public record ResolvableProfile(GameProfile profile) {
	public static ResolvableProfile createResolved(GameProfile profile) {
		return new ResolvableProfile(profile);
	}

	public static ResolvableProfile createUnresolved(String name) {
		return new ResolvableProfile(new GameProfile(null, name));
	}
}
