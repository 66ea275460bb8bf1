/*
 * Plays an ambient buzz sound whose volume and pitch drift slowly over time. The constructor seeds
 * base values from VhsHorrorConfig. Each m_7788_ call either stops the sound, through the same
 * m_119609_ call that requestStop uses, or rebuilds both values from the config bases plus summed
 * sine waves.
 */
package dev.codex.vhshorror.client.sound;

import dev.codex.vhshorror.config.VhsHorrorConfig;
import dev.codex.vhshorror.registry.VhsHorrorSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;

public final class VhsBuzzSoundInstance extends AbstractTickableSoundInstance {
    private final Minecraft minecraft;
    private float phase;

    public VhsBuzzSoundInstance() {
        super(VhsHorrorSounds.VHS_BUZZ.get(), SoundSource.AMBIENT, SoundInstance.m_235150_());
        this.minecraft = Minecraft.m_91087_();
        this.f_119578_ = true;
        this.f_119579_ = 0;
        this.f_119582_ = true;
        this.f_119580_ = SoundInstance.Attenuation.NONE;
        // These start at the config bases, and m_7788_ replaces them on every call with flutter
        // added.
        this.f_119573_ = VhsHorrorConfig.buzzVolume;
        this.f_119574_ = VhsHorrorConfig.buzzPitch;
        this.f_119575_ = 0.0D;
        this.f_119576_ = 0.0D;
        this.f_119577_ = 0.0D;
    }

    public void requestStop() {
        m_119609_();
    }

    @Override
    public boolean m_7767_() {
        return VhsHorrorConfig.enableBuzz;
    }

    @Override
    public boolean m_7784_() {
        return true;
    }

    @Override
    public void m_7788_() {
        // Stops as soon as either minecraft field is null or enableBuzz is off, so switching the
        // buzz off in config ends it on the next call.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || !VhsHorrorConfig.enableBuzz) {
            m_119609_();
            return;
        }

        // phase grows by one per call, so the slowest volume term, sin(phase*0.021), repeats about
        // every 299 calls.
        phase += 1.0F;

        float sprintLift = minecraft.f_91074_.m_20142_() ? 0.015F : 0.0F;
        float volumeFlutter = (float) (Math.sin(phase * 0.021F) * 0.008F + Math.sin(phase * 0.057F + 1.3F) * 0.004F);
        float pitchFlutter = (float) (Math.sin(phase * 0.017F) * 0.010F + Math.sin(phase * 0.041F + 0.9F) * 0.006F);

        // Example: base 0.12 plus 0.015 when m_20142_() is true, with flutter at most ±0.012,
        // gives 0.123 to 0.147 before the 0 to 1 bounds.
        this.f_119573_ = Mth.m_14036_(VhsHorrorConfig.buzzVolume + sprintLift + volumeFlutter, 0.0F, 1.0F);
        this.f_119574_ = Mth.m_14036_(VhsHorrorConfig.buzzPitch + pitchFlutter, 0.5F, 2.0F);
    }
}
