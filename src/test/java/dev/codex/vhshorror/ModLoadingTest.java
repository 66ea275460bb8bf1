/*
 * Loads the mod on the client into a temporary game directory seeded with a partial config file.
 * It checks what loading registered and how that file maps onto VhsHorrorConfig's static fields.
 * The seed sets five values in [audio] and [camera], with buzzPitch 7.0 out of range, and leaves
 * out everything else. loadConfigs must then fill the fields from it, use the default for the bad
 * value and write the missing settings. The loaded mods and seeded file are shared, and some tests
 * assign static fields directly, so tests that depend on the file's values reload the configs
 * first.
 */
package dev.codex.vhshorror;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.codex.vhshorror.client.VhsHorrorClient;
import dev.codex.vhshorror.client.screen.VhsHorrorConfigScreen;
import dev.codex.vhshorror.config.VhsHorrorConfig;
import dev.codex.vhshorror.example.VhsHorrorExample;
import dev.codex.vhshorror.registry.VhsHorrorSounds;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod loaded as Forge loads it on a client, and its client config file. */
class ModLoadingTest {
    @TempDir
    static Path gameDir;
    static Map<String, FMLJavaModLoadingContext> mods;

    @BeforeAll
    static void loadMod() throws Exception {
        // Written before the mods load; every setting not in these lines has to come from
        // defaults.
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(configFile(gameDir), "[audio]\nenableBuzz = false\nbuzzVolume = 0.3\nbuzzPitch = 7.0\n[camera]\ncameraRise = 0.2\n");
        mods = VhsHorrorExample.loadMods(gameDir, Dist.CLIENT);
    }

    static Path configFile(Path game) {
        return game.resolve("config").resolve("vhshorror-client.toml");
    }

    /**
     * Only lines containing " = " count as settings, so section headers and comments are left out;
     * 27 means every setting is in the file.
     */
    static long settingLines(Path game) throws Exception {
        return Files.readAllLines(configFile(game)).stream().filter(line -> line.contains(" = ")).count();
    }

    @Test
    void loaderRegistersConfigScreenFactorySoundAndClientSubscriber() {
        // get(0) takes the first registered config as the mod's client config.
        FMLJavaModLoadingContext mod = mods.get(VhsHorrorMod.MODID);
        assertSame(VhsHorrorConfig.SPEC, mod.getConfigs().get(0).getSpec());
        assertEquals("vhshorror-client.toml", mod.getConfigs().get(0).getFileName());
        Screen parent = new Screen(Component.m_237113_("Mods")) {
        };
        assertInstanceOf(VhsHorrorConfigScreen.class,
                mod.getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow().screenFunction().apply(parent));
        // Looking up vhshorror:vhs_buzz in the registry must return the very instance VHS_BUZZ
        // holds.
        assertSame(VhsHorrorSounds.VHS_BUZZ.get(), ForgeRegistries.SOUND_EVENTS.getValue(VhsHorrorMod.id("vhs_buzz")));
        assertEquals("vhshorror:vhs_buzz", VhsHorrorSounds.VHS_BUZZ.get().m_11660_().toString());

        // Measured relative to the current count because other tests may already have ticked; one
        // END tick must add exactly one.
        long ticks = VhsHorrorClient.getClientTicks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        assertEquals(ticks + 1, VhsHorrorClient.getClientTicks());
    }

    @Test
    void configFileReachesTheFieldsAndIsCompletedWithDefaults() throws Exception {
        VhsHorrorExample.loadConfigs(mods.values(), gameDir);
        assertFalse(VhsHorrorConfig.enableBuzz);
        assertEquals(0.3F, VhsHorrorConfig.buzzVolume);
        // The file's 7.0 is outside the allowed range, so the default 0.965 is loaded instead.
        assertEquals(0.965F, VhsHorrorConfig.buzzPitch, "out of range: the default");
        assertEquals(0.2F, VhsHorrorConfig.cameraRise);
        // sprintFovBoost is absent from the seed and takes its default 1.75.
        assertEquals(1.75F, VhsHorrorConfig.sprintFovBoost);
        // The file is completed to all 27 settings, including the [movement] section the seed
        // lacked.
        assertEquals(27, settingLines(gameDir));
        assertTrue(Files.readString(configFile(gameDir)).contains("[movement]"));
    }

    @Test
    void missingFileIsWrittenWithDefaults(@TempDir Path newGame) throws Exception {
        // Set to false first so that a true afterwards can only come from the defaults written
        // into the new directory.
        VhsHorrorConfig.enableBuzz = false;
        VhsHorrorExample.loadConfigs(mods.values(), newGame);
        assertTrue(VhsHorrorConfig.enableBuzz);
        assertEquals(27, settingLines(newGame));
    }

    @Test
    void eventForAnotherSpecChangesNothing() {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // The other mod's spec uses the same key name, enableBuzz, so the handler must tell
        // configs apart by spec and not by key.
        builder.comment("Another mod's value.").define("enableBuzz", false);
        ModConfig other = new ModConfig(ModConfig.Type.CLIENT, builder.build(), "othermod");
        // A marker value that any reload from the mod's file would overwrite with the seeded 0.3.
        VhsHorrorConfig.buzzVolume = 0.5F;
        mods.get(VhsHorrorMod.MODID).getModEventBus().post(new ModConfigEvent.Loading(other));
        assertEquals(0.5F, VhsHorrorConfig.buzzVolume);
    }

    @Test
    void applyWritesTheTogglesBackAndSavesTheFile() throws Exception {
        // Reload first so the draft starts from the file, whose seeded buzzVolume 0.3 must survive
        // the save.
        VhsHorrorExample.loadConfigs(mods.values(), gameDir);
        VhsHorrorConfig.Draft draft = VhsHorrorConfig.draft();
        draft.enableBuzz = true;
        draft.enableCrawlBob = false;
        // apply must update both the static fields and the file, changing only the two edited
        // toggles.
        VhsHorrorConfig.apply(draft);
        String file = Files.readString(configFile(gameDir));
        assertTrue(file.contains("enableBuzz = true") && file.contains("enableCrawlBob = false") && file.contains("buzzVolume = 0.3"), file);
        assertFalse(VhsHorrorConfig.enableCrawlBob);
    }
}
