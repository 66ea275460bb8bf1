// Stand-in for Minecraft's ClientLevel (Minecraft is not served by any registry): the world the player is in.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
