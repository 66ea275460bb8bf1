// Stand-in for Minecraft's CommonComponents (Minecraft is not served by any registry): the game's own words,
// written out here since the game's language files are not.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component f_130653_ = Component.m_237113_("ON");
    public static final Component f_130654_ = Component.m_237113_("OFF");
    public static final Component f_130655_ = Component.m_237113_("Done");
    public static final Component f_130656_ = Component.m_237113_("Cancel");

    private CommonComponents() {
    }
}
