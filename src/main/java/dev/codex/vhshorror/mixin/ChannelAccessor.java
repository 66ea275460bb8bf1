/*
 * Mixin accessor that exposes the private integer source field of the audio Channel.
 */
package dev.codex.vhshorror.mixin;

import com.mojang.blaze3d.audio.Channel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Channel.class)
public interface ChannelAccessor {
    @Accessor("source")
    int vhshorror$getSource();
}
