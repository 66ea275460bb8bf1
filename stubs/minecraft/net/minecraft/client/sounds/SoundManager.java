// Stand-in for Minecraft's SoundManager (Minecraft is not served by any registry): hands sounds to its engine.
// Implements the mod's SoundManagerAccessor, as Mixin makes the game's SoundManager do.
package net.minecraft.client.sounds;

import dev.codex.vhshorror.mixin.SoundManagerAccessor;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager implements SoundManagerAccessor {
    private final SoundEngine soundEngine = new SoundEngine();

    public void m_120367_(SoundInstance sound) {
        soundEngine.m_120312_(sound);
    }

    public void m_120399_(SoundInstance sound) {
        soundEngine.m_120399_(sound);
    }

    public boolean m_120403_(SoundInstance sound) {
        return soundEngine.m_120305_(sound);
    }

    public void m_120389_(boolean paused) {
        soundEngine.m_120302_(paused);
    }

    @Override
    public SoundEngine vhshorror$getSoundEngine() {
        return soundEngine;
    }
}
