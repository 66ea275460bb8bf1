/*
 * Provides an options screen for the mod's client settings, shown as a two-column grid of on/off
 * toggles. Each toggle writes into a VhsHorrorConfig.Draft created when the screen is built. The
 * draft is applied to the config only when the first bottom button is pressed. The other bottom
 * button and m_7379_ return to the parent screen without applying it. After each change, the audio
 * and camera master flags set whether their sub-option buttons are active.
 */
package dev.codex.vhshorror.client.screen;

import dev.codex.vhshorror.config.VhsHorrorConfig;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public final class VhsHorrorConfigScreen extends Screen {
    /**
     * Width of every toggle and bottom button; two columns of 150 with a 10-pixel gap span 310
     * pixels.
     */
    private static final int COLUMN_WIDTH = 150;
    /**
     * Toggle height; with ROW_GAP at 24, consecutive rows leave 2 pixels between them.
     */
    private static final int ROW_HEIGHT = 22;
    private static final int ROW_GAP = 24;

    private final Screen parent;
    /**
     * Holds every edit made on this screen. Because it is a field set once in the constructor,
     * rebuilding the widgets reads the current draft values back and keeps unsaved edits.
     */
    private final VhsHorrorConfig.Draft draft;

    /**
     * These eight are the sub-options whose active state follows a master flag. The five other
     * toggles (buzz, both master flags, the two sprint options) are not kept, since
     * refreshButtonStates never changes them.
     */
    private CycleButton<Boolean> audioPitchWarpButton;
    private CycleButton<Boolean> audioVolumeFlutterButton;
    private CycleButton<Boolean> audioLowPassButton;
    private CycleButton<Boolean> audioCompressionButton;
    private CycleButton<Boolean> cameraRollButton;
    private CycleButton<Boolean> cameraPitchDriftButton;
    private CycleButton<Boolean> cameraRiseButton;
    private CycleButton<Boolean> crawlBobButton;

    private VhsHorrorConfigScreen(Screen parent) {
        super(Component.m_237115_("title.vhshorror.config"));
        this.parent = parent;
        this.draft = VhsHorrorConfig.draft();
    }

    /**
     * Static factory whose signature fits the ConfigScreenFactory method reference in
     * VhsHorrorMod.
     */
    public static Screen create(Screen parent) {
        return new VhsHorrorConfigScreen(parent);
    }

    @Override
    protected void m_7856_() {
        m_169413_();

        // The columns sit either side of the horizontal centre. For example, if f_96543_ is 400,
        // leftX is 200 - 150 - 5 = 45 (spanning 45 to 195) and rightX is 205 (spanning 205 to
        // 355).
        int leftX = this.f_96543_ / 2 - COLUMN_WIDTH - 5;
        int rightX = this.f_96543_ / 2 + 5;
        // The first row starts at 48, below the title drawn at 16 and the subtitle at 30.
        int startY = 48;

        addToggle(
                leftX,
                startY,
                "option.vhshorror.enable_buzz",
                "tooltip.vhshorror.enable_buzz",
                draft.enableBuzz,
                value -> draft.enableBuzz = value
        );
        addToggle(
                rightX,
                startY,
                "option.vhshorror.enable_audio_effects",
                "tooltip.vhshorror.enable_audio_effects",
                draft.enableAudioEffects,
                value -> draft.enableAudioEffects = value
        );

        // The returned button is stored because refreshButtonStates must toggle it. The same holds
        // for the other seven assigned toggles below.
        audioPitchWarpButton = addToggle(
                leftX,
                startY + ROW_GAP,
                "option.vhshorror.enable_audio_pitch_warp",
                "tooltip.vhshorror.enable_audio_pitch_warp",
                draft.enableAudioPitchWarp,
                value -> draft.enableAudioPitchWarp = value
        );
        audioVolumeFlutterButton = addToggle(
                rightX,
                startY + ROW_GAP,
                "option.vhshorror.enable_audio_volume_flutter",
                "tooltip.vhshorror.enable_audio_volume_flutter",
                draft.enableAudioVolumeFlutter,
                value -> draft.enableAudioVolumeFlutter = value
        );
        audioLowPassButton = addToggle(
                leftX,
                startY + ROW_GAP * 2,
                "option.vhshorror.enable_audio_low_pass",
                "tooltip.vhshorror.enable_audio_low_pass",
                draft.enableAudioLowPass,
                value -> draft.enableAudioLowPass = value
        );
        audioCompressionButton = addToggle(
                rightX,
                startY + ROW_GAP * 2,
                "option.vhshorror.enable_audio_compression",
                "tooltip.vhshorror.enable_audio_compression",
                draft.enableAudioCompression,
                value -> draft.enableAudioCompression = value
        );

        addToggle(
                leftX,
                startY + ROW_GAP * 3,
                "option.vhshorror.enable_sprint_movement_boost",
                "tooltip.vhshorror.enable_sprint_movement_boost",
                draft.enableSprintMovementBoost,
                value -> draft.enableSprintMovementBoost = value
        );
        addToggle(
                rightX,
                startY + ROW_GAP * 3,
                "option.vhshorror.enable_sprint_fov_boost",
                "tooltip.vhshorror.enable_sprint_fov_boost",
                draft.enableSprintFovBoost,
                value -> draft.enableSprintFovBoost = value
        );
        addToggle(
                leftX,
                startY + ROW_GAP * 4,
                "option.vhshorror.enable_camera_effects",
                "tooltip.vhshorror.enable_camera_effects",
                draft.enableCameraEffects,
                value -> draft.enableCameraEffects = value
        );
        cameraRollButton = addToggle(
                rightX,
                startY + ROW_GAP * 4,
                "option.vhshorror.enable_camera_roll",
                "tooltip.vhshorror.enable_camera_roll",
                draft.enableCameraRoll,
                value -> draft.enableCameraRoll = value
        );
        cameraPitchDriftButton = addToggle(
                leftX,
                startY + ROW_GAP * 5,
                "option.vhshorror.enable_camera_pitch_drift",
                "tooltip.vhshorror.enable_camera_pitch_drift",
                draft.enableCameraPitchDrift,
                value -> draft.enableCameraPitchDrift = value
        );
        cameraRiseButton = addToggle(
                rightX,
                startY + ROW_GAP * 5,
                "option.vhshorror.enable_camera_rise",
                "tooltip.vhshorror.enable_camera_rise",
                draft.enableCameraRise,
                value -> draft.enableCameraRise = value
        );
        // The thirteenth toggle has the seventh row to itself: 48 + 24 * 6 = 192, so it covers 192
        // to 214 in the left column only.
        crawlBobButton = addToggle(
                leftX,
                startY + ROW_GAP * 6,
                "option.vhshorror.enable_crawl_bob",
                "tooltip.vhshorror.enable_crawl_bob",
                draft.enableCrawlBob,
                value -> draft.enableCrawlBob = value
        );

        int bottomY = this.f_96544_ - 30;
        // Applies the draft to the config, then returns to the parent screen.
        m_142416_(Button.m_253074_(CommonComponents.f_130655_, button -> {
            VhsHorrorConfig.apply(draft);
            this.f_96541_.m_91152_(parent);
        }).m_252987_(this.f_96543_ / 2 - 154, bottomY, COLUMN_WIDTH, 20).m_253136_());
        // Returns to the parent without calling apply, so edits held in the draft are dropped.
        m_142416_(Button.m_253074_(CommonComponents.f_130656_, button -> this.f_96541_.m_91152_(parent))
                .m_252987_(this.f_96543_ / 2 + 4, bottomY, COLUMN_WIDTH, 20)
                .m_253136_());

        // This must run after all eight sub-option fields are assigned above, since it
        // dereferences each of them. It sets the initial active states from the draft.
        refreshButtonStates();
    }

    @Override
    public void m_7379_() {
        // Leaves the same way as the second bottom button, without applying the draft.
        this.f_96541_.m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Title and subtitle are drawn before the super call, so the widgets are drawn over them.
        this.m_280273_(guiGraphics);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 16, 0xFFFFFF);
        guiGraphics.m_280653_(
                this.f_96547_,
                Component.m_237115_("text.vhshorror.config.subtitle"),
                this.f_96543_ / 2,
                30,
                0xA0A0A0
        );
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Builds a Boolean cycle button at the given position with the translated label and tooltip,
     * and adds it to the screen. Each change first stores the value in the draft through
     * saveConsumer. It then recomputes the sub-option states, so flipping a master flag updates
     * its children at once. Returns the widget that m_142416_ gives back.
     */
    private CycleButton<Boolean> addToggle(
            int x,
            int y,
            String labelKey,
            String tooltipKey,
            boolean initialValue,
            Consumer<Boolean> saveConsumer
    ) {
        CycleButton<Boolean> button = CycleButton.m_168916_(initialValue)
                .m_168936_(
                        x,
                        y,
                        COLUMN_WIDTH,
                        ROW_HEIGHT,
                        Component.m_237115_(labelKey),
                        (cycleButton, value) -> {
                            saveConsumer.accept(value);
                            refreshButtonStates();
                        }
                );
        button.m_257544_(Tooltip.m_257550_(Component.m_237115_(tooltipKey)));
        return m_142416_(button);
    }

    /**
     * The four audio sub-options follow draft.enableAudioEffects and the four camera sub-options
     * follow draft.enableCameraEffects. Their own draft values are left unchanged when a master is
     * turned off, so they come back as they were when it is turned on.
     */
    private void refreshButtonStates() {
        boolean audioChildrenActive = draft.enableAudioEffects;
        audioPitchWarpButton.f_93623_ = audioChildrenActive;
        audioVolumeFlutterButton.f_93623_ = audioChildrenActive;
        audioLowPassButton.f_93623_ = audioChildrenActive;
        audioCompressionButton.f_93623_ = audioChildrenActive;

        boolean cameraChildrenActive = draft.enableCameraEffects;
        cameraRollButton.f_93623_ = cameraChildrenActive;
        cameraPitchDriftButton.f_93623_ = cameraChildrenActive;
        cameraRiseButton.f_93623_ = cameraChildrenActive;
        crawlBobButton.f_93623_ = cameraChildrenActive;
    }

}
