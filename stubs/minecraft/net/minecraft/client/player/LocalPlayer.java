// Stand-in for Minecraft's LocalPlayer (Minecraft is not served by any registry).
package net.minecraft.client.player;

import net.minecraft.world.entity.Entity;

public class LocalPlayer extends Entity {
}
