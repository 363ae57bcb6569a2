// Stand-in for Minecraft: the services of a server.
package net.minecraft.server;

import net.minecraft.server.players.ProfileResolver;

public record Services(ProfileResolver profileResolver) {
}
