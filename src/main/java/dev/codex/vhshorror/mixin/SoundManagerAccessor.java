/*
 * Mixin accessor that reads the SoundManager's private soundEngine field, so other code can reach
 * its SoundEngine.
 */
package dev.codex.vhshorror.mixin;

import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.client.sounds.SoundManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SoundManager.class)
public interface SoundManagerAccessor {
    @Accessor("soundEngine")
    SoundEngine vhshorror$getSoundEngine();
}
