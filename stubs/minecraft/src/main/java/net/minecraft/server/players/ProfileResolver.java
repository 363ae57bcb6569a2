// Stand-in for Minecraft: finds a player's profile by name.
package net.minecraft.server.players;

import java.util.Optional;

import com.mojang.authlib.GameProfile;

public interface ProfileResolver {
	Optional<GameProfile> fetchByName(String name);
}
