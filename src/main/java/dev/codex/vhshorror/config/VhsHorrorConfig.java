/*
 * Declares the mod's settings as a Forge config spec in three sections, audio, movement and
 * camera, and mirrors every value in public static fields that other code reads directly. When
 * Forge fires a ModConfigEvent for SPEC, syncFromSpec copies all twenty-seven spec values into
 * those fields, narrowing doubles to float. For editing, snapshot captures the thirteen boolean
 * toggles, draft wraps them in a mutable Draft, and apply writes an edited Draft back to both the
 * fields and the spec, then saves. audioWarpEnabled and cameraMotionEnabled each combine a master
 * toggle with its sub-toggles.
 */
package dev.codex.vhshorror.config;

import dev.codex.vhshorror.VhsHorrorMod;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = VhsHorrorMod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class VhsHorrorConfig {
    /**
     * The builder must be initialized before the static block at the bottom. Java runs static
     * initializers in textual order, and that block pushes sections onto this builder and ends
     * with build().
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * These spec handles are assigned only in the static block. syncFromSpec reads all of them,
     * and apply writes only the boolean ones.
     */
    private static final ForgeConfigSpec.BooleanValue ENABLE_BUZZ;
    private static final ForgeConfigSpec.BooleanValue ENABLE_AUDIO_EFFECTS;
    private static final ForgeConfigSpec.BooleanValue ENABLE_AUDIO_PITCH_WARP;
    private static final ForgeConfigSpec.BooleanValue ENABLE_AUDIO_VOLUME_FLUTTER;
    private static final ForgeConfigSpec.BooleanValue ENABLE_AUDIO_LOW_PASS;
    private static final ForgeConfigSpec.BooleanValue ENABLE_AUDIO_COMPRESSION;
    private static final ForgeConfigSpec.DoubleValue BUZZ_VOLUME;
    private static final ForgeConfigSpec.DoubleValue BUZZ_PITCH;
    private static final ForgeConfigSpec.DoubleValue AUDIO_PITCH_WOW;
    private static final ForgeConfigSpec.DoubleValue AUDIO_PITCH_FLUTTER;
    private static final ForgeConfigSpec.DoubleValue AUDIO_VOLUME_FLUTTER;
    private static final ForgeConfigSpec.DoubleValue AUDIO_LOW_PASS;
    private static final ForgeConfigSpec.DoubleValue AUDIO_COMPRESSION;

    private static final ForgeConfigSpec.BooleanValue ENABLE_SPRINT_MOVEMENT_BOOST;
    private static final ForgeConfigSpec.BooleanValue ENABLE_SPRINT_FOV_BOOST;
    private static final ForgeConfigSpec.DoubleValue SPRINT_FORWARD_BOOST;
    private static final ForgeConfigSpec.DoubleValue SPRINT_STRAFE_BOOST;
    private static final ForgeConfigSpec.DoubleValue SPRINT_FOV_BOOST;

    private static final ForgeConfigSpec.BooleanValue ENABLE_CAMERA_EFFECTS;
    private static final ForgeConfigSpec.BooleanValue ENABLE_CAMERA_ROLL;
    private static final ForgeConfigSpec.BooleanValue ENABLE_CAMERA_PITCH_DRIFT;
    private static final ForgeConfigSpec.BooleanValue ENABLE_CAMERA_RISE;
    private static final ForgeConfigSpec.BooleanValue ENABLE_CRAWL_BOB;
    private static final ForgeConfigSpec.DoubleValue CAMERA_ROLL;
    private static final ForgeConfigSpec.DoubleValue UPWARD_PITCH_DRIFT;
    private static final ForgeConfigSpec.DoubleValue CAMERA_RISE;
    private static final ForgeConfigSpec.DoubleValue SPRINT_PITCH_SWAY;

    /**
     * SPEC is built last in the static block, after every entry is defined. onConfigChanged
     * compares against it by identity.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * The mirror fields start at the same values as the spec defaults, so code that reads them
     * before the first config event sees those defaults. syncFromSpec overwrites all of them, and
     * apply overwrites only the booleans.
     */
    public static boolean enableBuzz = true;
    public static boolean enableAudioEffects = true;
    public static boolean enableAudioPitchWarp = true;
    public static boolean enableAudioVolumeFlutter = true;
    public static boolean enableAudioLowPass = true;
    public static boolean enableAudioCompression = true;
    /**
     * These are float copies of double spec entries. Only syncFromSpec changes them, because a
     * Draft carries no numeric values.
     */
    public static float buzzVolume = 0.12F;
    public static float buzzPitch = 0.965F;
    public static float audioPitchWow = 0.018F;
    public static float audioPitchFlutter = 0.0085F;
    public static float audioVolumeFlutter = 0.060F;
    public static float audioLowPass = 0.72F;
    public static float audioCompression = 0.36F;

    public static boolean enableSprintMovementBoost = true;
    public static boolean enableSprintFovBoost = true;
    public static float sprintForwardBoost = 0.085F;
    public static float sprintStrafeBoost = 0.040F;
    public static float sprintFovBoost = 1.75F;

    public static boolean enableCameraEffects = true;
    public static boolean enableCameraRoll = true;
    public static boolean enableCameraPitchDrift = true;
    public static boolean enableCameraRise = true;
    public static boolean enableCrawlBob = true;
    public static float cameraRoll = 0.95F;
    public static float upwardPitchDrift = 0.58F;
    public static float cameraRise = 0.055F;
    public static float sprintPitchSway = 0.48F;

    /**
     * Not instantiable; the class holds only static state.
     */
    private VhsHorrorConfig() {
    }

    /**
     * Receives ModConfigEvents on the mod bus through the class annotation. The identity check
     * skips any config built from a different spec, so only this spec's load or reload refreshes
     * the fields.
     */
    @SubscribeEvent
    public static void onConfigChanged(final ModConfigEvent event) {
        if (event.getConfig().getSpec() != SPEC) {
            return;
        }

        syncFromSpec();
    }

    /**
     * Copies the current thirteen toggle fields into an immutable record. Numeric settings are not
     * included.
     */
    public static Snapshot snapshot() {
        return new Snapshot(
                enableBuzz,
                enableAudioEffects,
                enableAudioPitchWarp,
                enableAudioVolumeFlutter,
                enableAudioLowPass,
                enableAudioCompression,
                enableSprintMovementBoost,
                enableSprintFovBoost,
                enableCameraEffects,
                enableCameraRoll,
                enableCameraPitchDrift,
                enableCameraRise,
                enableCrawlBob
        );
    }

    /**
     * Starts an edit from the current toggles. Changes made to the returned Draft affect nothing
     * until it is passed to apply.
     */
    public static Draft draft() {
        return new Draft(snapshot());
    }

    /**
     * Commits a draft in a fixed order. First the mirror fields are written, so readers see the
     * change at once. Then each spec value is set, and finally SPEC.save() persists them. Numeric
     * fields are left unchanged.
     */
    public static void apply(final Draft draft) {
        enableBuzz = draft.enableBuzz;
        enableAudioEffects = draft.enableAudioEffects;
        enableAudioPitchWarp = draft.enableAudioPitchWarp;
        enableAudioVolumeFlutter = draft.enableAudioVolumeFlutter;
        enableAudioLowPass = draft.enableAudioLowPass;
        enableAudioCompression = draft.enableAudioCompression;
        enableSprintMovementBoost = draft.enableSprintMovementBoost;
        enableSprintFovBoost = draft.enableSprintFovBoost;
        enableCameraEffects = draft.enableCameraEffects;
        enableCameraRoll = draft.enableCameraRoll;
        enableCameraPitchDrift = draft.enableCameraPitchDrift;
        enableCameraRise = draft.enableCameraRise;
        enableCrawlBob = draft.enableCrawlBob;

        // Setting the spec values keeps them in step with the fields. Without this, the next event
        // for SPEC would run syncFromSpec and bring back the old toggles.
        ENABLE_BUZZ.set(enableBuzz);
        ENABLE_AUDIO_EFFECTS.set(enableAudioEffects);
        ENABLE_AUDIO_PITCH_WARP.set(enableAudioPitchWarp);
        ENABLE_AUDIO_VOLUME_FLUTTER.set(enableAudioVolumeFlutter);
        ENABLE_AUDIO_LOW_PASS.set(enableAudioLowPass);
        ENABLE_AUDIO_COMPRESSION.set(enableAudioCompression);
        ENABLE_SPRINT_MOVEMENT_BOOST.set(enableSprintMovementBoost);
        ENABLE_SPRINT_FOV_BOOST.set(enableSprintFovBoost);
        ENABLE_CAMERA_EFFECTS.set(enableCameraEffects);
        ENABLE_CAMERA_ROLL.set(enableCameraRoll);
        ENABLE_CAMERA_PITCH_DRIFT.set(enableCameraPitchDrift);
        ENABLE_CAMERA_RISE.set(enableCameraRise);
        ENABLE_CRAWL_BOB.set(enableCrawlBob);
        SPEC.save();
    }

    /**
     * Returns true only when the master audio toggle is on and at least one of the four effect
     * toggles is on. For example, enableAudioEffects true with all four sub-toggles false gives
     * false, and so does the master off with all four on. enableBuzz plays no part.
     */
    public static boolean audioWarpEnabled() {
        return enableAudioEffects
                && (enableAudioPitchWarp
                || enableAudioVolumeFlutter
                || enableAudioLowPass
                || enableAudioCompression);
    }

    /**
     * Follows the same shape for the camera: enableCameraEffects must be on, together with at
     * least one of roll, pitch drift, rise or crawl bob. No numeric camera setting is consulted.
     */
    public static boolean cameraMotionEnabled() {
        return enableCameraEffects
                && (enableCameraRoll
                || enableCameraPitchDrift
                || enableCameraRise
                || enableCrawlBob);
    }

    /**
     * Each assignment is independent, so the order does not matter. The method is called only from
     * onConfigChanged, so the fields keep their initializer defaults until Forge first fires an
     * event for SPEC.
     */
    private static void syncFromSpec() {
        enableBuzz = ENABLE_BUZZ.get();
        enableAudioEffects = ENABLE_AUDIO_EFFECTS.get();
        enableAudioPitchWarp = ENABLE_AUDIO_PITCH_WARP.get();
        enableAudioVolumeFlutter = ENABLE_AUDIO_VOLUME_FLUTTER.get();
        enableAudioLowPass = ENABLE_AUDIO_LOW_PASS.get();
        enableAudioCompression = ENABLE_AUDIO_COMPRESSION.get();
        // floatValue narrows each double, so 0.0085 is stored as the nearest float. The spec
        // returns values within the bounds given to defineInRange, for example buzzPitch between
        // 0.5 and 2.0.
        buzzVolume = BUZZ_VOLUME.get().floatValue();
        buzzPitch = BUZZ_PITCH.get().floatValue();
        audioPitchWow = AUDIO_PITCH_WOW.get().floatValue();
        audioPitchFlutter = AUDIO_PITCH_FLUTTER.get().floatValue();
        audioVolumeFlutter = AUDIO_VOLUME_FLUTTER.get().floatValue();
        audioLowPass = AUDIO_LOW_PASS.get().floatValue();
        audioCompression = AUDIO_COMPRESSION.get().floatValue();
        enableSprintMovementBoost = ENABLE_SPRINT_MOVEMENT_BOOST.get();
        enableSprintFovBoost = ENABLE_SPRINT_FOV_BOOST.get();
        sprintForwardBoost = SPRINT_FORWARD_BOOST.get().floatValue();
        sprintStrafeBoost = SPRINT_STRAFE_BOOST.get().floatValue();
        sprintFovBoost = SPRINT_FOV_BOOST.get().floatValue();
        enableCameraEffects = ENABLE_CAMERA_EFFECTS.get();
        enableCameraRoll = ENABLE_CAMERA_ROLL.get();
        enableCameraPitchDrift = ENABLE_CAMERA_PITCH_DRIFT.get();
        enableCameraRise = ENABLE_CAMERA_RISE.get();
        enableCrawlBob = ENABLE_CRAWL_BOB.get();
        cameraRoll = CAMERA_ROLL.get().floatValue();
        upwardPitchDrift = UPWARD_PITCH_DRIFT.get().floatValue();
        cameraRise = CAMERA_RISE.get().floatValue();
        sprintPitchSway = SPRINT_PITCH_SWAY.get().floatValue();
    }

    /**
     * Component order matches the argument order in snapshot(). Adding a toggle means changing
     * this record, snapshot, Draft and its constructor, apply, syncFromSpec and the static block
     * together.
     */
    public record Snapshot(boolean enableBuzz,
                           boolean enableAudioEffects,
                           boolean enableAudioPitchWarp,
                           boolean enableAudioVolumeFlutter,
                           boolean enableAudioLowPass,
                           boolean enableAudioCompression,
                           boolean enableSprintMovementBoost,
                           boolean enableSprintFovBoost,
                           boolean enableCameraEffects,
                           boolean enableCameraRoll,
                           boolean enableCameraPitchDrift,
                           boolean enableCameraRise,
                           boolean enableCrawlBob) {
    }

    /**
     * A mutable working copy whose public fields a caller edits directly before passing the object
     * to apply. It keeps no link to the config, so a Draft that is never applied changes nothing.
     */
    public static final class Draft {
        public boolean enableBuzz;
        public boolean enableAudioEffects;
        public boolean enableAudioPitchWarp;
        public boolean enableAudioVolumeFlutter;
        public boolean enableAudioLowPass;
        public boolean enableAudioCompression;
        public boolean enableSprintMovementBoost;
        public boolean enableSprintFovBoost;
        public boolean enableCameraEffects;
        public boolean enableCameraRoll;
        public boolean enableCameraPitchDrift;
        public boolean enableCameraRise;
        public boolean enableCrawlBob;

        /**
         * Copies each record component into the matching field, so the draft starts equal to the
         * snapshot it came from.
         */
        public Draft(final Snapshot snapshot) {
            this.enableBuzz = snapshot.enableBuzz();
            this.enableAudioEffects = snapshot.enableAudioEffects();
            this.enableAudioPitchWarp = snapshot.enableAudioPitchWarp();
            this.enableAudioVolumeFlutter = snapshot.enableAudioVolumeFlutter();
            this.enableAudioLowPass = snapshot.enableAudioLowPass();
            this.enableAudioCompression = snapshot.enableAudioCompression();
            this.enableSprintMovementBoost = snapshot.enableSprintMovementBoost();
            this.enableSprintFovBoost = snapshot.enableSprintFovBoost();
            this.enableCameraEffects = snapshot.enableCameraEffects();
            this.enableCameraRoll = snapshot.enableCameraRoll();
            this.enableCameraPitchDrift = snapshot.enableCameraPitchDrift();
            this.enableCameraRise = snapshot.enableCameraRise();
            this.enableCrawlBob = snapshot.enableCrawlBob();
        }
    }

    static {
        // Each push opens a named section and the matching pop closes it. Entries defined between
        // them are grouped under that section in the config, for example enableBuzz under audio.
        BUILDER.push("audio");
        ENABLE_BUZZ = BUILDER
                .comment("Loop the custom VHS tape buzz while in-world.")
                .define("enableBuzz", true);
        ENABLE_AUDIO_EFFECTS = BUILDER
                .comment("Apply the VHS audio treatment across active sounds.")
                .define("enableAudioEffects", true);
        ENABLE_AUDIO_PITCH_WARP = BUILDER
                .comment("Apply wow, flutter, and pitch instability across active sounds.")
                .define("enableAudioPitchWarp", true);
        ENABLE_AUDIO_VOLUME_FLUTTER = BUILDER
                .comment("Apply tape-like volume breathing and dropouts across active sounds.")
                .define("enableAudioVolumeFlutter", true);
        ENABLE_AUDIO_LOW_PASS = BUILDER
                .comment("Roll off high frequencies across active sounds.")
                .define("enableAudioLowPass", true);
        ENABLE_AUDIO_COMPRESSION = BUILDER
                .comment("Level active sounds so they feel more crushed and tape-like.")
                .define("enableAudioCompression", true);
        // defineInRange takes a default, a minimum and a maximum. buzzPitch's 0.5 to 2.0 range is
        // the same as the bounds the buzz sound applies after adding its flutter.
        BUZZ_VOLUME = BUILDER
                .comment("Base volume of the looped VHS buzz.")
                .defineInRange("buzzVolume", 0.12D, 0.0D, 1.0D);
        BUZZ_PITCH = BUILDER
                .comment("Base pitch of the looped VHS buzz.")
                .defineInRange("buzzPitch", 0.965D, 0.5D, 2.0D);
        AUDIO_PITCH_WOW = BUILDER
                .comment("Slow wow applied across active sounds and music.")
                .defineInRange("audioPitchWow", 0.018D, 0.0D, 0.2D);
        AUDIO_PITCH_FLUTTER = BUILDER
                .comment("Faster flutter applied across active sounds and music.")
                .defineInRange("audioPitchFlutter", 0.0085D, 0.0D, 0.2D);
        AUDIO_VOLUME_FLUTTER = BUILDER
                .comment("How much active sounds gently dip in volume.")
                .defineInRange("audioVolumeFlutter", 0.060D, 0.0D, 0.5D);
        AUDIO_LOW_PASS = BUILDER
                .comment("How strongly highs are rolled off across active sounds and music.")
                .defineInRange("audioLowPass", 0.72D, 0.0D, 1.0D);
        AUDIO_COMPRESSION = BUILDER
                .comment("How much active sounds lose dynamic range and feel leveled like tape.")
                .defineInRange("audioCompression", 0.36D, 0.0D, 1.0D);
        BUILDER.pop();

        BUILDER.push("movement");
        ENABLE_SPRINT_MOVEMENT_BOOST = BUILDER
                .comment("Push movement input harder while sprinting.")
                .define("enableSprintMovementBoost", true);
        ENABLE_SPRINT_FOV_BOOST = BUILDER
                .comment("Push the field of view harder while sprinting.")
                .define("enableSprintFovBoost", true);
        SPRINT_FORWARD_BOOST = BUILDER
                .comment("Extra forward input applied while sprinting.")
                .defineInRange("sprintForwardBoost", 0.085D, 0.0D, 0.5D);
        SPRINT_STRAFE_BOOST = BUILDER
                .comment("Extra lateral input applied while sprinting.")
                .defineInRange("sprintStrafeBoost", 0.040D, 0.0D, 0.5D);
        SPRINT_FOV_BOOST = BUILDER
                .comment("Additional FOV pushed in while sprinting.")
                .defineInRange("sprintFovBoost", 1.75D, 0.0D, 20.0D);
        BUILDER.pop();

        BUILDER.push("camera");
        ENABLE_CAMERA_EFFECTS = BUILDER
                .comment("Apply the analog-horror camera layer.")
                .define("enableCameraEffects", true);
        ENABLE_CAMERA_ROLL = BUILDER
                .comment("Allow sideways camera roll and roll noise.")
                .define("enableCameraRoll", true);
        ENABLE_CAMERA_PITCH_DRIFT = BUILDER
                .comment("Allow upward drift, pitch sway, and pitch noise.")
                .define("enableCameraPitchDrift", true);
        ENABLE_CAMERA_RISE = BUILDER
                .comment("Allow vertical camera rise and rise noise.")
                .define("enableCameraRise", true);
        ENABLE_CRAWL_BOB = BUILDER
                .comment("Allow the extra crawl bob while trapdoor crawling.")
                .define("enableCrawlBob", true);
        CAMERA_ROLL = BUILDER
                .comment("Maximum analog-horror camera roll in degrees.")
                .defineInRange("cameraRoll", 0.95D, 0.0D, 10.0D);
        UPWARD_PITCH_DRIFT = BUILDER
                .comment("How strongly the camera drifts upward while moving.")
                .defineInRange("upwardPitchDrift", 0.58D, 0.0D, 10.0D);
        CAMERA_RISE = BUILDER
                .comment("Very slight upward camera motion layered on movement.")
                .defineInRange("cameraRise", 0.055D, 0.0D, 1.0D);
        SPRINT_PITCH_SWAY = BUILDER
                .comment("Extra desperate pitch sway while sprinting.")
                .defineInRange("sprintPitchSway", 0.48D, 0.0D, 10.0D);
        BUILDER.pop();

        // This comes after the last pop, so all three sections are closed. It must also follow
        // every define, because SPEC is final and later entries would not be part of it.
        SPEC = BUILDER.build();
    }
}
