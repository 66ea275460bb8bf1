/*
 * Plays sounds through the client's sound engine into OpenAL channels and reads each channel back
 * through channelState. From those states it checks the tape buzz, the pitch and volume warp, the
 * low-pass and the per-namespace rules. Every test starts in a sprinting world. Afterwards the
 * config is reloaded and every playing sound stopped; the key set is copied first so the stops do
 * not walk the live set. The low-pass is judged by highFrequencyRatio: under 0.5 counts as muffled
 * and over 1.1 as unfiltered.
 */
package dev.codex.vhshorror;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.codex.vhshorror.config.VhsHorrorConfig;
import dev.codex.vhshorror.example.VhsHorrorExample;
import dev.codex.vhshorror.example.VhsHorrorExample.ChannelState;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The tape buzz, the tape audio warp and the low-pass, as OpenAL holds and plays them. */
class SoundTest {
    @TempDir
    static Path gameDir;

    static Map<String, FMLJavaModLoadingContext> mods;

    @BeforeAll
    static void loadMod() throws Exception {
        mods = VhsHorrorExample.loadMods(gameDir, Dist.CLIENT);
    }

    @BeforeEach
    void enterWorld() {
        // Sprinting matters for the buzz, whose gain carries a 0.015 lift while sprinting.
        VhsHorrorExample.enterWorld("sprint");
    }

    @AfterEach
    void stopSounds() {
        VhsHorrorExample.loadConfigs(mods.values(), gameDir);
        List.copyOf(VhsHorrorExample.playingSounds().keySet()).forEach(Minecraft.m_91087_().m_91106_()::m_120399_);
    }

    /**
     * Selects playing sounds by the vhs_buzz id and fails unless exactly one is playing.
     */
    private static SoundInstance buzz() {
        List<SoundInstance> buzzes = VhsHorrorExample.playingSounds().keySet().stream()
                .filter(sound -> sound.m_7904_().equals(VhsHorrorMod.id("vhs_buzz"))).toList();
        assertEquals(1, buzzes.size(), "one buzz playing");
        return buzzes.get(0);
    }

    private static ChannelState state(SoundInstance sound) {
        return VhsHorrorExample.channelState(VhsHorrorExample.playingSounds().get(sound));
    }

    /**
     * Largest distance of the pitch from 1 over the ticks; any warp gives a value above 0.
     */
    private static float pitchSwing(SoundInstance sound, int ticks) {
        float swing = 0.0F;
        for (int i = 0; i < ticks; i++) {
            VhsHorrorExample.tick();
            swing = Math.max(swing, Math.abs(state(sound).pitch() - 1.0F));
        }
        return swing;
    }

    /**
     * Starts the sound in AMBIENT, ticks the given number of times, then reads its channel; the
     * sound is left playing.
     */
    private static ChannelState play(String id, int ticks) {
        SoundInstance sound = VhsHorrorExample.playSound(id, SoundSource.AMBIENT);
        for (int i = 0; i < ticks; i++) {
            VhsHorrorExample.tick();
        }
        return state(sound);
    }

    @Test
    void buzzLoopsInWorldAndFluttersAroundItsSettings() {
        VhsHorrorExample.tick();
        SoundInstance buzz = buzz();
        assertEquals(SoundSource.AMBIENT, buzz.m_8070_());
        // The expected gain is the configured volume plus the 0.015 sprint lift. Each tick the
        // gain may sit up to 0.0121 away from it, and the pitch up to 0.0161 from buzzPitch.
        float volume = VhsHorrorConfig.buzzVolume + 0.015F;
        Set<Float> gains = new HashSet<>();
        Set<Float> pitches = new HashSet<>();
        for (int i = 0; i < 30; i++) {
            VhsHorrorExample.tick();
            ChannelState state = state(buzz);
            assertEquals(volume, state.gain(), 0.0121F);
            assertEquals(VhsHorrorConfig.buzzPitch, state.pitch(), 0.0161F);
            gains.add(state.gain());
            pitches.add(state.pitch());
        }
        assertSame(buzz, buzz(), "the same looping buzz");
        // More than 20 distinct values in 30 ticks shows the flutter changes nearly every tick.
        assertTrue(gains.size() > 20 && pitches.size() > 20, "volume and pitch flutter");
        float sprinting = state(buzz).gain();
        // After m_6858_(false) and one tick, the gain must fall by 0.015 to within 0.001.
        Minecraft.m_91087_().f_91074_.m_6858_(false);
        VhsHorrorExample.tick();
        assertEquals(0.015F, sprinting - state(buzz).gain(), 0.001F, "the sprint lift");
    }

    @Test
    void buzzStartsAgainAfterItStopsAndStopsOutOfWorldOrWhenOff() {
        VhsHorrorExample.tick();
        SoundInstance first = buzz();
        // When the buzz is stopped from outside, the next tick must start a new instance rather
        // than reuse the old one.
        Minecraft.m_91087_().m_91106_().m_120399_(first);
        VhsHorrorExample.tick();
        assertNotSame(first, buzz());

        // With f_91074_ cleared, the out-of-world case, one tick must leave nothing playing.
        Minecraft.m_91087_().f_91074_ = null;
        VhsHorrorExample.tick();
        assertTrue(VhsHorrorExample.playingSounds().isEmpty());

        VhsHorrorExample.enterWorld("walk");
        VhsHorrorExample.tick();
        buzz();
        // Turning enableBuzz off stops the buzz on the next tick.
        VhsHorrorConfig.enableBuzz = false;
        VhsHorrorExample.tick();
        assertTrue(VhsHorrorExample.playingSounds().isEmpty());
    }

    @Test
    void tapeWarpsAndMufflesEveryOtherSound() {
        // An ordinary sound needs a pitch swing above 0.002 in 20 ticks, a gain away from 1 and a
        // ratio under 0.5, while the buzz stays over 1.1, unfiltered.
        SoundInstance caveSound = VhsHorrorExample.playSound("minecraft:ambient.cave", SoundSource.AMBIENT);
        assertTrue(pitchSwing(caveSound, 20) > 0.002F);
        ChannelState cave = state(caveSound);
        assertNotEquals(1.0F, cave.gain(), 0.001F);
        assertTrue(cave.highFrequencyRatio() < 0.5F, cave.toString());
        ChannelState buzz = state(buzz());
        assertTrue(buzz.highFrequencyRatio() > 1.1F, "the buzz is left to itself: " + buzz);
    }

    @Test
    void gunAndNamespaceRulesShowInTheChannels() {
        // Each sound plays 20 ticks in turn, and earlier ones keep playing alongside the later
        // ones.
        Map<String, ChannelState> states = new HashMap<>();
        for (String id : List.of("ambientsounds:wind", "presencefootsteps:stone", "minecraft:ambient.cave",
                "minecraft:entity.firework_rocket.shoot", "tacz:m4a1_reload", "tacz:m4a1_shoot")) {
            states.put(id, play(id, 20));
        }
        // Ratios for wind, cave, firework, tacz reload and tacz shot must each rise by more than
        // 0.05 over the one before, so each rule muffles less than the previous.
        float[] muffle = {states.get("ambientsounds:wind").highFrequencyRatio(), states.get("minecraft:ambient.cave").highFrequencyRatio(),
                states.get("minecraft:entity.firework_rocket.shoot").highFrequencyRatio(), states.get("tacz:m4a1_reload").highFrequencyRatio(),
                states.get("tacz:m4a1_shoot").highFrequencyRatio()};
        for (int i = 1; i < muffle.length; i++) {
            assertTrue(muffle[i - 1] < muffle[i] - 0.05F, "less muffled in turn: " + states);
        }
        // Footsteps must be muffled more than the cave, by over 0.05.
        assertTrue(states.get("presencefootsteps:stone").highFrequencyRatio() < muffle[1] - 0.05F, states.toString());
        assertTrue(muffle[4] > 1.1F, "a tacz shot has no filter: " + states);
        assertEquals(1.0F, states.get("tacz:m4a1_shoot").gain(), "a tacz shot is loudest");
    }

    @Test
    void audioParentAndChildTogglesLeaveSoundsAlone() {
        // Five ticks with every effect on, kept to compare against the plain result below.
        ChannelState filtered = play("minecraft:ambient.cave", 5);
        VhsHorrorConfig.enableAudioEffects = false;
        VhsHorrorExample.tick();
        // Found again by path because play() returns only the state, not the instance.
        SoundInstance cave = VhsHorrorExample.playingSounds().keySet().stream().filter(sound -> sound.m_7904_().m_135815_().equals("ambient.cave")).findFirst().orElseThrow();
        assertTrue(filtered.highFrequencyRatio() < 0.5F && Math.abs(filtered.gain() - 1.0F) > 0.01F, filtered.toString());
        // With the parent off, the still-playing cave sound must go plain within one tick, and a
        // newly started sound must be plain too.
        assertPlain(state(cave));
        assertPlain(play("minecraft:ambient.crimson_forest.loop", 5));

        VhsHorrorConfig.enableAudioEffects = true;
        VhsHorrorConfig.enableAudioPitchWarp = false;
        VhsHorrorConfig.enableAudioVolumeFlutter = false;
        VhsHorrorConfig.enableAudioLowPass = false;
        VhsHorrorConfig.enableAudioCompression = false;
        // A tacz shot whose f_119573_ is 0.5 from the initialiser; with all four children off it
        // must keep 0.5, so the gun loudness stops as well.
        SoundInstance quietShot = new AbstractSoundInstance(SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("tacz", "m4a1_shoot")),
                SoundSource.PLAYERS, SoundInstance.m_235150_()) {
            {
                f_119573_ = 0.5F;
            }
        };
        Minecraft.m_91087_().m_91106_().m_120367_(quietShot);
        VhsHorrorExample.tick();
        assertEquals(0.5F, state(quietShot).gain(), 0.0001F, "no gun loudness either");

        // With only the pitch warp back on, the pitch swings but the gain stays 1 and no low-pass
        // applies.
        VhsHorrorConfig.enableAudioPitchWarp = true;
        SoundInstance warped = VhsHorrorExample.playSound("minecraft:ambient.soul_sand_valley.loop", SoundSource.AMBIENT);
        assertTrue(pitchSwing(warped, 5) > 0.002F);
        ChannelState warpedOnly = state(warped);
        assertEquals(1.0F, warpedOnly.gain(), 0.0001F);
        assertTrue(warpedOnly.highFrequencyRatio() > 1.1F, "no low-pass when it is off: " + warpedOnly);
    }

    /**
     * Stricter than elsewhere: pitch and gain must be 1 to 0.0001, and the ratio must be over 1.35
     * rather than 1.1.
     */
    private static void assertPlain(ChannelState state) {
        assertEquals(1.0F, state.pitch(), 0.0001F);
        assertEquals(1.0F, state.gain(), 0.0001F);
        assertTrue(state.highFrequencyRatio() > 1.35F, state.toString());
    }
}
