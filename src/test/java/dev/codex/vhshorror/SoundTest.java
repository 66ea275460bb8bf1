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
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 4, 5 and 6: the tape buzz, the tape audio warp and the low-pass, as OpenAL holds and plays them. */
class SoundTest {
    @TempDir
    static Path gameDir;

    @BeforeAll
    static void loadMod() throws Exception {
        VhsHorrorExample.loadMods(gameDir, Dist.CLIENT);
    }

    @BeforeEach
    void enterWorld() {
        VhsHorrorExample.enterWorld("sprint");
    }

    @AfterEach
    void stopSounds() {
        VhsHorrorConfig.apply(new VhsHorrorConfig.Draft(new VhsHorrorConfig.Snapshot(true, true, true, true, true, true, true, true, true, true, true, true, true)));
        List.copyOf(VhsHorrorExample.playingSounds().keySet()).forEach(Minecraft.m_91087_().m_91106_()::m_120399_);
    }

    private static SoundInstance buzz() {
        List<SoundInstance> buzzes = VhsHorrorExample.playingSounds().keySet().stream()
                .filter(sound -> sound.m_7904_().equals(VhsHorrorMod.id("vhs_buzz"))).toList();
        assertEquals(1, buzzes.size(), "one buzz playing");
        return buzzes.get(0);
    }

    private static ChannelState play(String id, int ticks) {
        SoundInstance sound = VhsHorrorExample.playSound(id, SoundSource.AMBIENT);
        for (int i = 0; i < ticks; i++) {
            VhsHorrorExample.tick();
        }
        return VhsHorrorExample.channelState(VhsHorrorExample.playingSounds().get(sound));
    }

    @Test
    void buzzLoopsInWorldAndFluttersAroundItsSettings() {
        VhsHorrorExample.tick();
        SoundInstance buzz = buzz();
        assertEquals(SoundSource.AMBIENT, buzz.m_8070_());
        float volume = VhsHorrorConfig.buzzVolume + 0.015F;
        Set<Float> gains = new HashSet<>();
        for (int i = 0; i < 30; i++) {
            VhsHorrorExample.tick();
            ChannelState state = VhsHorrorExample.channelState(VhsHorrorExample.playingSounds().get(buzz));
            assertEquals(volume, state.gain(), 0.0121F);
            assertEquals(VhsHorrorConfig.buzzPitch, state.pitch(), 0.0161F);
            gains.add(state.gain());
        }
        assertSame(buzz, buzz(), "the same looping buzz");
        assertTrue(gains.size() > 20, "the volume flutters");
    }

    @Test
    void buzzStartsAgainAfterItStopsAndStopsOutOfWorldOrWhenOff() {
        VhsHorrorExample.tick();
        SoundInstance first = buzz();
        Minecraft.m_91087_().m_91106_().m_120399_(first);
        VhsHorrorExample.tick();
        assertNotSame(first, buzz());

        Minecraft.m_91087_().f_91074_ = null;
        VhsHorrorExample.tick();
        assertTrue(VhsHorrorExample.playingSounds().isEmpty());

        VhsHorrorExample.enterWorld("walk");
        VhsHorrorExample.tick();
        buzz();
        VhsHorrorConfig.enableBuzz = false;
        VhsHorrorExample.tick();
        assertTrue(VhsHorrorExample.playingSounds().isEmpty());
    }

    @Test
    void tapeWarpsAndMufflesEveryOtherSound() {
        ChannelState cave = play("minecraft:ambient.cave", 20);
        assertNotEquals(1.0F, cave.pitch(), 0.001F);
        assertNotEquals(1.0F, cave.gain(), 0.001F);
        assertTrue(cave.highFrequencyRatio() < 0.5F, cave.toString());
        ChannelState buzz = VhsHorrorExample.channelState(VhsHorrorExample.playingSounds().get(buzz()));
        assertTrue(buzz.highFrequencyRatio() > 1.1F, "the buzz is left to itself: " + buzz);
    }

    @Test
    void gunAndNamespaceRulesShowInTheChannels() {
        Map<String, ChannelState> states = new HashMap<>();
        for (String id : List.of("ambientsounds:wind", "presencefootsteps:stone", "minecraft:ambient.cave",
                "minecraft:entity.firework_rocket.shoot", "tacz:m4a1_reload", "tacz:m4a1_shoot")) {
            states.put(id, play(id, 20));
        }
        float[] muffle = {states.get("ambientsounds:wind").highFrequencyRatio(), states.get("minecraft:ambient.cave").highFrequencyRatio(),
                states.get("minecraft:entity.firework_rocket.shoot").highFrequencyRatio(), states.get("tacz:m4a1_reload").highFrequencyRatio(),
                states.get("tacz:m4a1_shoot").highFrequencyRatio()};
        for (int i = 1; i < muffle.length; i++) {
            assertTrue(muffle[i - 1] < muffle[i] - 0.05F, "less muffled in turn: " + states);
        }
        assertTrue(states.get("presencefootsteps:stone").highFrequencyRatio() < muffle[1] - 0.05F, states.toString());
        assertTrue(muffle[4] > 1.1F, "a tacz shot has no filter: " + states);
        assertEquals(1.0F, states.get("tacz:m4a1_shoot").gain(), "a tacz shot is loudest");
    }

    @Test
    void audioParentAndChildTogglesLeaveSoundsAlone() {
        ChannelState filtered = play("minecraft:ambient.cave", 5);
        VhsHorrorConfig.enableAudioEffects = false;
        VhsHorrorExample.tick();
        SoundInstance cave = VhsHorrorExample.playingSounds().keySet().stream().filter(sound -> sound.m_7904_().m_135815_().equals("ambient.cave")).findFirst().orElseThrow();
        assertTrue(VhsHorrorExample.channelState(VhsHorrorExample.playingSounds().get(cave)).highFrequencyRatio() > filtered.highFrequencyRatio() + 0.5F,
                "the filter is detached");
        assertPlain(play("minecraft:ambient.crimson_forest.loop", 5));

        VhsHorrorConfig.enableAudioEffects = true;
        VhsHorrorConfig.enableAudioPitchWarp = false;
        VhsHorrorConfig.enableAudioVolumeFlutter = false;
        VhsHorrorConfig.enableAudioLowPass = false;
        VhsHorrorConfig.enableAudioCompression = false;
        assertPlain(play("minecraft:ambient.basalt_deltas.loop", 5));

        VhsHorrorConfig.enableAudioPitchWarp = true;
        ChannelState warpedOnly = play("minecraft:ambient.soul_sand_valley.loop", 5);
        assertNotEquals(1.0F, warpedOnly.pitch(), 0.001F);
        assertEquals(1.0F, warpedOnly.gain(), 0.0001F);
        assertTrue(warpedOnly.highFrequencyRatio() > 1.1F, "no low-pass when it is off: " + warpedOnly);
    }

    private static void assertPlain(ChannelState state) {
        assertEquals(1.0F, state.pitch(), 0.0001F);
        assertEquals(1.0F, state.gain(), 0.0001F);
        assertTrue(state.highFrequencyRatio() > 1.35F, state.toString());
    }
}
