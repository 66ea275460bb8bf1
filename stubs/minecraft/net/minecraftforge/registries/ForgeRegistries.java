// Stand-in for Forge's ForgeRegistries (Forge is not served by any registry).
package net.minecraftforge.registries;

import net.minecraft.sounds.SoundEvent;

public final class ForgeRegistries {
    public static final ForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>();

    private ForgeRegistries() {
    }
}
