/*
 * Exposes the sound engine's private map of playing sounds to their channels and its volume and
 * pitch calculations, reached by casting a SoundEngine to this interface.
 */
package dev.codex.vhshorror.mixin;

import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(SoundEngine.class)
public interface SoundEngineAccessor {
    /**
     * Returns the engine's live map of sounds to channel handles, not a copy.
     */
    @Accessor("instanceToChannel")
    Map<SoundInstance, ChannelAccess.ChannelHandle> vhshorror$getInstanceToChannel();

    /**
     * Calls the engine's own private volume calculation for the given sound.
     */
    @Invoker("calculateVolume")
    float vhshorror$calculateVolume(SoundInstance sound);

    @Invoker("calculatePitch")
    float vhshorror$calculatePitch(SoundInstance sound);
}
