// Stand-in for Minecraft's SoundEngine (Minecraft is not served by any registry): plays each sound on a real
// OpenAL source of a device opened through LWJGL, ticks the tickable ones and keeps the instance-to-channel map.
// The device is OpenAL Soft's loopback device, which mixes when asked, so what the sources play can be measured.
// Implements the mod's SoundEngineAccessor, as Mixin makes the game's SoundEngine do.
package net.minecraft.client.sounds;

import com.mojang.blaze3d.audio.Channel;

import dev.codex.vhshorror.mixin.SoundEngineAccessor;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.util.Mth;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.SOFTLoopback;

public class SoundEngine implements SoundEngineAccessor {
    private final Map<SoundInstance, ChannelAccess.ChannelHandle> instanceToChannel = new LinkedHashMap<>();
    private final List<TickableSoundInstance> tickingSounds = new ArrayList<>();

    private final long device;

    public SoundEngine() {
        device = SOFTLoopback.alcLoopbackOpenDeviceSOFT((ByteBuffer) null);
        if (device == 0L) {
            throw new IllegalStateException("No OpenAL device could be opened");
        }
        long context = ALC10.alcCreateContext(device, new int[]{
                SOFTLoopback.ALC_FORMAT_CHANNELS_SOFT, SOFTLoopback.ALC_MONO_SOFT,
                SOFTLoopback.ALC_FORMAT_TYPE_SOFT, SOFTLoopback.ALC_FLOAT_SOFT,
                ALC10.ALC_FREQUENCY, Channel.SAMPLE_RATE, 0});
        ALC10.alcMakeContextCurrent(context);
        AL.createCapabilities(ALC.createCapabilities(device));
    }

    /**
     * Not in Minecraft's SoundEngine: this mixes count samples from the loopback device on demand;
     * with the mono float format set in the constructor, each element is one sample at
     * Channel.SAMPLE_RATE.
     */
    public float[] renderSamples(int count) {
        float[] samples = new float[count];
        SOFTLoopback.alcRenderSamplesSOFT(device, samples, count);
        return samples;
    }

    public void m_120312_(SoundInstance sound) {
        if (!sound.m_7767_() || instanceToChannel.containsKey(sound)) {
            return;
        }
        Channel channel = Channel.m_83649_();
        channel.m_83650_(m_120324_(sound));
        channel.m_83666_(m_120327_(sound));
        instanceToChannel.put(sound, new ChannelAccess.ChannelHandle(channel));
        if (sound instanceof TickableSoundInstance tickable) {
            tickingSounds.add(tickable);
        }
    }

    public void m_120399_(SoundInstance sound) {
        ChannelAccess.ChannelHandle handle = instanceToChannel.remove(sound);
        tickingSounds.remove(sound);
        if (handle != null) {
            handle.m_120154_(Channel::m_83648_);
        }
    }

    public boolean m_120305_(SoundInstance sound) {
        return instanceToChannel.containsKey(sound);
    }

    public void m_120302_(boolean paused) {
        if (paused) {
            return;
        }
        for (TickableSoundInstance sound : new ArrayList<>(tickingSounds)) {
            sound.m_7788_();
            if (sound.m_7801_()) {
                m_120399_(sound);
            } else {
                // Only pitch and volume are refreshed here, and on the calling thread; Minecraft
                // also moves the channel to the sound's position and runs the update on its sound
                // executor.
                instanceToChannel.get(sound).m_120154_(channel -> {
                    channel.m_83650_(m_120324_(sound));
                    channel.m_83666_(m_120327_(sound));
                });
            }
        }
    }

    // Each category's volume is 1 here.
    private float m_120327_(SoundInstance sound) {
        return Mth.m_14036_(sound.m_7769_() * 1.0F, 0.0F, 1.0F);
    }

    private float m_120324_(SoundInstance sound) {
        return Mth.m_14036_(sound.m_7783_(), 0.5F, 2.0F);
    }

    @Override
    public Map<SoundInstance, ChannelAccess.ChannelHandle> vhshorror$getInstanceToChannel() {
        return instanceToChannel;
    }

    @Override
    public float vhshorror$calculateVolume(SoundInstance sound) {
        return m_120327_(sound);
    }

    @Override
    public float vhshorror$calculatePitch(SoundInstance sound) {
        return m_120324_(sound);
    }
}
