// Stand-in for Minecraft's AbstractWidget (Minecraft is not served by any registry): a pressable box with a
// message; a click inside it presses it only while it is active.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    protected Component message;
    private Tooltip tooltip;
    public boolean f_93623_ = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    public int m_5711_() {
        return width;
    }

    public int m_93694_() {
        return height;
    }

    public Component m_6035_() {
        return message;
    }

    public Tooltip getTooltip() {
        return tooltip;
    }

    public void m_257544_(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * Any mouse button presses here and no click sound plays, unlike Minecraft, which takes only
     * the left button, plays a sound and also needs the widget visible.
     */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93623_ || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) {
            return false;
        }
        m_5691_();
        return true;
    }

    public abstract void m_5691_();

    public void m_88315_(GuiGraphics guiGraphics, Font font) {
        guiGraphics.m_280653_(font, message, x + width / 2, y + (height - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }
}
