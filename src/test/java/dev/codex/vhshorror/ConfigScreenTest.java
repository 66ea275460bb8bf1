/*
 * Drives the config screen as the mod list opens it, checking its layout, the greying of child
 * toggles under their parent, and that only Done applies and saves. The mod is loaded once for the
 * class, and each test opens a fresh screen over one fixed parent screen. Toggles are found by
 * their message starting with the translated label followed by ": ". Config fields are static and
 * the game directory is shared, so whatever Done saves in one test is still there in the next. The
 * Cancel and Esc test therefore compares against a snapshot taken inside each pass rather than
 * against defaults.
 */
package dev.codex.vhshorror;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.codex.vhshorror.config.VhsHorrorConfig;
import dev.codex.vhshorror.example.VhsHorrorExample;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The config screen that the mod list's config button opens. */
class ConfigScreenTest {
    /**
     * Option keys of the children of the audio and camera parents; each becomes a label through
     * label() and is looked up with active().
     */
    private static final List<String> AUDIO_CHILDREN = List.of("enable_audio_pitch_warp", "enable_audio_volume_flutter",
            "enable_audio_low_pass", "enable_audio_compression");
    private static final List<String> CAMERA_CHILDREN = List.of("enable_camera_roll", "enable_camera_pitch_drift",
            "enable_camera_rise", "enable_crawl_bob");
    /**
     * A single parent instance, so assertSame can tell whether closing the config screen returned
     * to exactly this screen.
     */
    private static final Screen PARENT = new Screen(Component.m_237113_("Mods")) {
    };

    @TempDir
    static Path gameDir;
    static FMLJavaModLoadingContext mod;

    @BeforeAll
    static void loadMod() throws Exception {
        mod = VhsHorrorExample.loadMods(gameDir, Dist.CLIENT).get(VhsHorrorMod.MODID);
    }

    /**
     * Shows the parent first, then the screen the mod's registered factory builds for that parent,
     * and returns whatever screen the client then holds; orElseThrow fails the test if no factory
     * was registered.
     */
    private static Screen open() {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91152_(PARENT);
        minecraft.m_91152_(mod.getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow().screenFunction().apply(PARENT));
        return minecraft.f_91080_;
    }

    /**
     * Labels come from each option's option.vhshorror. translation key, so lookups follow the
     * translations rather than hard-coded text.
     */
    private static String label(String optionKey) {
        return Component.m_237115_("option.vhshorror." + optionKey).getString();
    }

    /**
     * The trailing ": " keeps one label from matching another label that merely begins with it;
     * orElseThrow fails if no widget matches, and the widget's f_93623_ flag is returned.
     */
    private static boolean active(Screen screen, String optionKey) {
        return screen.m_6702_().stream().filter(widget -> widget.m_6035_().getString().startsWith(label(optionKey) + ": "))
                .findFirst().orElseThrow().f_93623_;
    }

    private static String configFile() throws Exception {
        return Files.readString(gameDir.resolve("config").resolve("vhshorror-client.toml"));
    }

    @Test
    void screenShowsTitleSubtitleAndThirteenTranslatedTogglesInTwoColumns() {
        Screen screen = open();
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, 0, 0, 0.0F);
        assertTrue(graphics.drawnText.get(0).endsWith(" VHS Horror"), graphics.drawnText.get(0));
        assertTrue(graphics.drawnText.get(1).endsWith(" Tape, movement and camera effects"), graphics.drawnText.get(1));
        List<AbstractWidget> toggles = screen.m_6702_().stream().filter(CycleButton.class::isInstance).toList();
        assertEquals(13, toggles.size());
        assertEquals(2, toggles.stream().map(AbstractWidget::m_252754_).distinct().count());
        assertEquals("Tape Buzz: ON", toggles.get(0).m_6035_().getString());
        assertEquals("Loop the custom VHS tape buzz while in-world.", toggles.get(0).getTooltip().message.getString());
        toggles.forEach(toggle -> assertFalse((toggle.m_6035_() + " " + toggle.getTooltip().message).contains("vhshorror.")));
    }

    @Test
    void parentTogglesGreyTheirChildrenAndDoneAppliesAndSaves() throws Exception {
        Screen screen = open();
        // click returns whether a widget took the click; turning the audio parent off must grey
        // all four audio children while the camera children stay active.
        assertTrue(VhsHorrorExample.click(screen, label("enable_audio_effects")));
        AUDIO_CHILDREN.forEach(child -> assertFalse(active(screen, child), child));
        CAMERA_CHILDREN.forEach(child -> assertTrue(active(screen, child), child));
        // A greyed child must refuse the click, so its value cannot change while its parent is
        // off.
        assertFalse(VhsHorrorExample.click(screen, label("enable_audio_low_pass")), "an inactive toggle takes no click");

        assertTrue(VhsHorrorExample.click(screen, label("enable_camera_effects")));
        CAMERA_CHILDREN.forEach(child -> assertFalse(active(screen, child), child));
        assertTrue(VhsHorrorExample.click(screen, label("enable_audio_effects")));
        AUDIO_CHILDREN.forEach(child -> assertTrue(active(screen, child), child));
        // The screen edits a draft, so the static field keeps its old value until Done.
        assertTrue(VhsHorrorConfig.enableCameraEffects, "nothing applied before Done");

        // Done must do three things together: return to the parent, apply the draft to the static
        // fields and write the file.
        assertTrue(VhsHorrorExample.click(screen, "Done"));
        assertSame(PARENT, Minecraft.m_91087_().f_91080_);
        assertFalse(VhsHorrorConfig.enableCameraEffects);
        assertTrue(VhsHorrorConfig.enableAudioEffects && VhsHorrorConfig.enableAudioLowPass);
        assertTrue(configFile().contains("enableCameraEffects = false"));
    }

    @Test
    void cancelAndEscReturnWithoutApplying() throws Exception {
        // Each pass opens a new screen, flips enable_buzz, then closes it one of the two ways.
        for (String close : List.of("Cancel", "Esc")) {
            // Snapshot and file text are taken per pass, so the comparison holds whatever earlier
            // tests have already saved.
            VhsHorrorConfig.Snapshot before = VhsHorrorConfig.snapshot();
            String file = configFile();
            Screen screen = open();
            assertTrue(VhsHorrorExample.click(screen, label("enable_buzz")));
            // Esc has no button, so the screen is called directly with 256, and that call's
            // boolean result is asserted instead of a click.
            assertTrue(close.equals("Esc") ? screen.m_7933_(256, 0, 0) : VhsHorrorExample.click(screen, close));
            assertSame(PARENT, Minecraft.m_91087_().f_91080_, close);
            // An equal snapshot shows nothing was applied; equal file text shows nothing was
            // saved.
            assertEquals(before, VhsHorrorConfig.snapshot(), close);
            assertEquals(file, configFile(), close);
        }
    }
}
