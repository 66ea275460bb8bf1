// Stand-in for Minecraft's TickableSoundInstance (Minecraft is not served by any registry).
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean m_7801_();

    void m_7788_();
}
