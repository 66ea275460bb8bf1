// Stand-in for Minecraft's Channel (Minecraft is not served by any registry): one real OpenAL source. The sound
// files are not loaded here: every source plays the same looping white noise.
// Implements the mod's ChannelAccessor, as Mixin makes the game's Channel do.
package com.mojang.blaze3d.audio;

import dev.codex.vhshorror.mixin.ChannelAccessor;

import java.nio.ShortBuffer;
import java.util.Random;

import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL10;

public class Channel implements ChannelAccessor {
    public static final int SAMPLE_RATE = 48000;
    private static int noiseBuffer;

    private final int source;

    private Channel(int source) {
        this.source = source;
    }

    /**
     * Unlike the game's create, which only allocates a source, this attaches looping noise and
     * starts playing at once.
     */
    public static Channel m_83649_() {
        if (noiseBuffer == 0) {
            Random random = new Random(0L);
            ShortBuffer noise = BufferUtils.createShortBuffer(SAMPLE_RATE);
            for (int i = 0; i < SAMPLE_RATE; i++) {
                noise.put((short) (random.nextInt(16384) - 8192));
            }
            noiseBuffer = AL10.alGenBuffers();
            AL10.alBufferData(noiseBuffer, AL10.AL_FORMAT_MONO16, noise.flip(), SAMPLE_RATE);
        }
        int source = AL10.alGenSources();
        AL10.alSourcei(source, AL10.AL_BUFFER, noiseBuffer);
        AL10.alSourcei(source, AL10.AL_LOOPING, AL10.AL_TRUE);
        AL10.alSourcePlay(source);
        return new Channel(source);
    }

    public void m_83650_(float pitch) {
        AL10.alSourcef(source, AL10.AL_PITCH, pitch);
    }

    public void m_83666_(float volume) {
        AL10.alSourcef(source, AL10.AL_GAIN, volume);
    }

    public void m_83648_() {
        AL10.alDeleteSources(source);
    }

    @Override
    public int vhshorror$getSource() {
        return source;
    }
}
