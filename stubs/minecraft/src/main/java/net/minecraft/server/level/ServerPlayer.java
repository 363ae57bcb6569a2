// Stand-in for Minecraft: a player on the server.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

public record ServerPlayer(MinecraftServer server, GameProfile gameProfile) {
}
