// Stand-in for Minecraft's GuiGraphics (Minecraft is not served by any registry): keeps the text drawn into it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public final List<String> drawnText = new ArrayList<>();

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        drawnText.add(String.format("(%d,%d) #%06X %s", x, y, color, text.getString()));
    }
}
