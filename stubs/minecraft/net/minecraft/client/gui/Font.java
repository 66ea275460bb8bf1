// Stand-in for Minecraft's Font (Minecraft is not served by any registry): nothing is rasterised here.
package net.minecraft.client.gui;

public class Font {
}
