/*
 * Declares the mod's sound events through a Forge deferred register, so the vhs_buzz event is
 * built when that register runs rather than at class load.
 */
package dev.codex.vhshorror.registry;

import dev.codex.vhshorror.VhsHorrorMod;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class VhsHorrorSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, VhsHorrorMod.MODID);

    /**
     * The supplier is only called at registration, so this field holds the entry's id before the
     * event itself exists.
     */
    public static final RegistryObject<SoundEvent> VHS_BUZZ = SOUND_EVENTS.register(
            "vhs_buzz",
            () -> SoundEvent.m_262824_(VhsHorrorMod.id("vhs_buzz"))
    );

    private VhsHorrorSounds() {
    }
}
