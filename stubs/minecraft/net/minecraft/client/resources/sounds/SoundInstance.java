// Stand-in for Minecraft's SoundInstance (Minecraft is not served by any registry).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    static RandomSource m_235150_() {
        return RandomSource.m_216335_(System.nanoTime());
    }

    ResourceLocation m_7904_();

    SoundSource m_8070_();

    float m_7769_();

    float m_7783_();

    default boolean m_7767_() {
        return true;
    }

    default boolean m_7784_() {
        return false;
    }

    enum Attenuation {
        NONE, LINEAR
    }
}
