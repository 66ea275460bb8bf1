/*
 * Adds tape-style effects on the client side through Forge event handlers. At the end of each
 * client tick it updates smoothed motion and camera-noise values from the local player's velocity,
 * keeps one buzz sound instance alive, and rewrites the pitch, volume and OpenAL low-pass filter
 * of every playing sound channel. Camera-angle and FOV events read the same static motion state
 * during rendering, so they see the values from the most recent tick. Movement-input events scale
 * forward and strafe input. A single lazily created OpenAL filter object is shared by all sources.
 */
package dev.codex.vhshorror.client;

import dev.codex.vhshorror.VhsHorrorMod;
import dev.codex.vhshorror.client.compat.CameraOverhaulCompat;
import dev.codex.vhshorror.client.sound.VhsBuzzSoundInstance;
import dev.codex.vhshorror.config.VhsHorrorConfig;
import dev.codex.vhshorror.mixin.ChannelAccessor;
import dev.codex.vhshorror.mixin.SoundEngineAccessor;
import dev.codex.vhshorror.mixin.SoundManagerAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.openal.AL10;
import org.lwjgl.openal.EXTEfx;

@Mod.EventBusSubscriber(modid = VhsHorrorMod.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class VhsHorrorClient {
    /**
     * Compared against a sound id's namespace in namespaceBoost, lowPassRelief, gunLoudness and
     * gunPunch to pick per-namespace treatment.
     */
    private static final String AMBIENT_SOUNDS_NAMESPACE = "ambientsounds";
    private static final String PRESENCE_FOOTSTEPS_NAMESPACE = "presencefootsteps";
    private static final String PRESENCE_FOOTSTEPS_MONO_NAMESPACE = "presencefootstepsmono";
    private static final String TACZ_NAMESPACE = "tacz";
    /**
     * Sounds with this id are skipped by both applyAudioWarp and clearActiveWarp, so the buzz is
     * never warped or reset.
     */
    private static final ResourceLocation BUZZ_SOUND = VhsHorrorMod.id("vhs_buzz");
    /**
     * Built from a fixed constant and used only inside updateMotionProfile, for the new noise
     * targets and the retarget intervals.
     */
    private static final RandomSource CAMERA_NOISE_RANDOM = RandomSource.m_216335_(6217310855618515535L);

    /**
     * The one buzz instance this class started, or null when none is running.
     */
    private static VhsBuzzSoundInstance activeBuzz;
    /**
     * Counts END-phase client ticks and drives every audio and camera oscillator phase; it is a
     * long, so it will not overflow in practice.
     */
    private static long clientTicks;
    /**
     * Smoothed horizontal-speed measure whose target is speed times 5.5 bounded to 0..1; for
     * example, a speed of 0.1 gives a target of 0.55.
     */
    private static float motionIntensity;
    /**
     * Smoothed sprint level with a target of 0 unless m_20142_ is true, and at least 0.26 when it
     * is.
     */
    private static float sprintStress;
    /**
     * Current camera noise values, eased toward the matching targets every tick and added to the
     * offsets in sampleCameraOffsets.
     */
    private static float cameraPitchNoise;
    private static float cameraRollNoise;
    private static float cameraRiseNoise;
    /**
     * Random noise targets, re-rolled when cameraNoiseRetargetTicks runs out.
     */
    private static float cameraPitchTarget;
    private static float cameraRollTarget;
    private static float cameraRiseTarget;
    private static int cameraNoiseRetargetTicks;
    /**
     * Set on the first creation attempt and never cleared. Because destroyLowPassFilter leaves it
     * true, an OpenAL error turns the filter off for the rest of the session.
     */
    private static boolean lowPassFilterChecked;
    private static boolean lowPassFilterReady;
    /**
     * -1 means no filter object exists.
     */
    private static int lowPassFilterId = -1;
    /**
     * Last gains written to the filter. NaN makes the tolerance test in updateLowPassFilter fail,
     * so the first call always writes.
     */
    private static float lowPassGain = Float.NaN;
    private static float lowPassGainHigh = Float.NaN;

    private VhsHorrorClient() {
    }

    /**
     * Runs only in the END phase so that clientTicks and the motion state advance once per tick.
     * motionIntensity and sprintStress are updated before applyAudioWarp because the warp reads
     * them.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        clientTicks++;
        CameraOverhaulCompat.ensureRegistered();

        Minecraft minecraft = Minecraft.m_91087_();
        // With no player or no f_91073_, the motion state is zeroed and the buzz is stopped.
        // applyAudioWarp still runs, so sounds that keep playing are warped or restored according
        // to the config.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            resetMotionProfile();
            stopBuzz(minecraft);
            applyAudioWarp(minecraft);
            return;
        }

        updateMotionProfile(minecraft.f_91074_);
        ensureBuzz(minecraft);
        applyAudioWarp(minecraft);
    }

    /**
     * Applies only to a LocalPlayer with m_20142_ true and the boost enabled. Only positive
     * forward input is scaled, so backward input is unchanged.
     */
    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (!(event.getEntity() instanceof LocalPlayer player) || !player.m_20142_() || !VhsHorrorConfig.enableSprintMovementBoost) {
            return;
        }

        Input input = event.getInput();
        if (input.f_108567_ > 0.0F) {
            // For example, forward 1.0 with sprintForwardBoost 0.2 becomes 1.2, which lies inside
            // the -1.35..1.35 bounds given to m_14036_.
            input.f_108567_ = Mth.m_14036_(input.f_108567_ * (1.0F + VhsHorrorConfig.sprintForwardBoost), -1.35F, 1.35F);
        }
        // Strafe input is scaled in either direction, within the bounds -1.2..1.2.
        if (input.f_108566_ != 0.0F) {
            input.f_108566_ = Mth.m_14036_(input.f_108566_ * (1.0F + VhsHorrorConfig.sprintStrafeBoost), -1.2F, 1.2F);
        }
    }

    /**
     * Does nothing while CameraOverhaulCompat.isActive() is true. Only pitch and roll from the
     * sampled offsets are applied here.
     */
    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (CameraOverhaulCompat.isActive() || !VhsHorrorConfig.cameraMotionEnabled()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null) {
            return;
        }

        // Offsets apply only when the camera's m_90592_ is the local player itself.
        if (event.getCamera().m_90592_() != player) {
            return;
        }

        CameraOffsets offsets = sampleCameraOffsets(player, (float) event.getPartialTick());
        event.setRoll((float) (event.getRoll() + offsets.roll()));
        event.setPitch((float) (event.getPitch() + offsets.pitch()));
    }

    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || !player.m_20142_() || !VhsHorrorConfig.enableSprintFovBoost || event.getCamera().m_90592_() != player) {
            return;
        }

        // The intensity target is speed times 5.5 with bounds 0.25..1. A speed of 0.1 gives 0.55,
        // so the FOV grows by 0.55 times sprintFovBoost. A stationary sprint uses the 0.25 floor.
        float speed = (float) player.m_20184_().m_165924_();
        double intensity = Mth.m_14036_(speed * 5.5F, 0.25F, 1.0F);
        event.setFOV(event.getFOV() + VhsHorrorConfig.sprintFovBoost * intensity);
    }

    /**
     * Keeps a single buzz instance. The current one is left alone while m_7801_ is false and the
     * sound manager's m_120403_ accepts it. Otherwise the old instance is told to stop, passed to
     * m_120399_, and replaced by a new one that is handed to m_120367_.
     */
    private static void ensureBuzz(Minecraft minecraft) {
        if (!VhsHorrorConfig.enableBuzz) {
            stopBuzz(minecraft);
            return;
        }

        SoundManager soundManager = minecraft.m_91106_();
        if (activeBuzz != null && !activeBuzz.m_7801_() && soundManager.m_120403_(activeBuzz)) {
            return;
        }

        if (activeBuzz != null) {
            activeBuzz.requestStop();
            soundManager.m_120399_(activeBuzz);
        }

        activeBuzz = new VhsBuzzSoundInstance();
        soundManager.m_120367_(activeBuzz);
    }

    /**
     * Clears activeBuzz so that the next ensureBuzz builds a fresh instance. The null check lets
     * callers pass no Minecraft instance and still drop the reference.
     */
    private static void stopBuzz(Minecraft minecraft) {
        if (activeBuzz == null) {
            return;
        }

        activeBuzz.requestStop();
        if (minecraft != null) {
            minecraft.m_91106_().m_120399_(activeBuzz);
        }
        activeBuzz = null;
    }

    /**
     * Works on a list copied from the engine's instance-to-channel map, not on the live map. Each
     * sound gets its own pitch, volume and muffle targets computed from the tick counter, the
     * motion state and its id.
     */
    private static void applyAudioWarp(Minecraft minecraft) {
        SoundManager soundManager = minecraft.m_91106_();
        SoundEngine soundEngine = ((SoundManagerAccessor) soundManager).vhshorror$getSoundEngine();
        SoundEngineAccessor accessor = (SoundEngineAccessor) soundEngine;
        List<Map.Entry<SoundInstance, ChannelAccess.ChannelHandle>> activeEntries = new ArrayList<>(
                accessor.vhshorror$getInstanceToChannel().entrySet()
        );

        if (!VhsHorrorConfig.audioWarpEnabled()) {
            clearActiveWarp(accessor, activeEntries);
            return;
        }

        // Weights sprint at 75% and motion at 25%. For example, sprintStress 0.5 and
        // motionIntensity 0.8 give 0.375 + 0.2 = 0.575.
        float movementStress = sprintStress * 0.75F + motionIntensity * 0.25F;
        // audioLowPass is floored at 0.90, and stress adds up to 0.06. With stress 0.575 the value
        // is 0.90 + 0.0345 = 0.9345.
        float globalTapeMuffle = VhsHorrorConfig.enableAudioLowPass
                ? Mth.m_14036_(Math.max(VhsHorrorConfig.audioLowPass, 0.90F) + movementStress * 0.06F, 0.0F, 1.0F)
                : 0.0F;

        for (Map.Entry<SoundInstance, ChannelAccess.ChannelHandle> entry : activeEntries) {
            SoundInstance instance = entry.getKey();
            if (instance == null || BUZZ_SOUND.equals(instance.m_7904_())) {
                continue;
            }

            float sourceFactor = sourceFactor(instance.m_8070_());
            float namespaceBoost = namespaceBoost(instance.m_7904_());
            float lowPassRelief = lowPassRelief(instance.m_7904_());
            float gunLoudness = gunLoudness(instance.m_7904_());
            float gunPunch = gunPunch(instance.m_7904_());
            // namespaceBoost adds up to 0.08, and lowPassRelief scales the total down. A tacz shot
            // has relief 1.0, so its muffle is 0 and the filter is detached. An ambientsounds
            // sound gives (0.9345 + 0.08) × 1 = 1.0145 before the 0..1 bounds.
            float soundMuffle = VhsHorrorConfig.enableAudioLowPass
                    ? Mth.m_14036_((globalTapeMuffle + namespaceBoost * 0.08F) * (1.0F - lowPassRelief), 0.0F, 1.0F)
                    : 0.0F;
            // The offset comes from the id hash and the source ordinal, so different sounds
            // oscillate out of step while sounds sharing an id and source stay in step.
            double seed = instance.m_7904_().hashCode() * 0.013D + instance.m_8070_().ordinal() * 0.37D;
            // Phases advance at different rates per tick. Wow at 0.035 rad per tick takes about
            // 180 ticks per cycle, while jitter at 0.63 takes about 10.
            double wowPhase = clientTicks * 0.035D + seed;
            double flutterPhase = clientTicks * (0.11D + sourceFactor * 0.018D) + seed * 1.91D;
            double jitterPhase = clientTicks * 0.63D + seed * 2.73D;
            double dropoutPhase = clientTicks * 0.027D + seed * 0.73D;
            double breathPhase = clientTicks * 0.014D + seed * 0.41D;
            // Targets start from the accessor-calculated base pitch and volume of the instance,
            // not from the channel's current settings.
            float basePitch = accessor.vhshorror$calculatePitch(instance);
            float baseVolume = Mth.m_14036_(accessor.vhshorror$calculateVolume(instance), 0.0F, 1.0F);
            // Sums three sines: a slow wow and a flutter and jitter that grow with movement stress
            // and namespace boost.
            float pitchDelta = VhsHorrorConfig.enableAudioPitchWarp
                    ? (float) (
                    Math.sin(wowPhase) * VhsHorrorConfig.audioPitchWow * (0.80F + sourceFactor * 0.20F)
                            + Math.sin(flutterPhase) * VhsHorrorConfig.audioPitchFlutter * (0.95F + movementStress * 0.75F + namespaceBoost * 0.25F)
                            + Math.sin(jitterPhase) * VhsHorrorConfig.audioPitchFlutter * 0.52F * (0.45F + movementStress + namespaceBoost * 0.25F)
            )
                    : 0.0F;
            // Lowers pitch slightly. For AMBIENT with muffle 1 and boost 1 the bias is 1 − (0.006
            // + 0.0045 + 0.009 + 0.004) = 0.9765.
            float tapeBias = VhsHorrorConfig.enableAudioPitchWarp
                    ? 1.0F - (0.006F + sourceFactor * 0.0045F + soundMuffle * 0.009F + namespaceBoost * 0.004F)
                    : 1.0F;
            // Raising the 0..1 wave to the power 2.15 keeps it near zero for most of the cycle and
            // lets it peak sharply, which gives brief dropouts.
            float dropoutShape = (float) Math.pow(0.5D + 0.5D * Math.sin(dropoutPhase), 2.15D);
            // Stays within 0.45..1.
            float breath = (float) (0.45D + 0.55D * Math.abs(Math.sin(breathPhase)));
            // When enabled, the dip always contains a 0.012 base, and movement can raise the whole
            // dip by up to 45%.
            float volumeDip = VhsHorrorConfig.enableAudioVolumeFlutter
                    ? (
                    0.012F + breath * VhsHorrorConfig.audioVolumeFlutter * 0.40F
                            + dropoutShape * VhsHorrorConfig.audioVolumeFlutter * (0.72F + sourceFactor * 0.35F + namespaceBoost * 0.28F)
            ) * (1.0F + movementStress * 0.45F)
                    : 0.0F;
            // audioCompression is floored at 0.68, then scaled by source and namespace.
            float compression = VhsHorrorConfig.enableAudioCompression
                    ? Mth.m_14036_(Math.max(VhsHorrorConfig.audioCompression, 0.68F) * (0.96F + sourceFactor * 0.14F + namespaceBoost * 0.18F), 0.0F, 1.0F)
                    : 0.0F;
            // The square root lifts quiet sounds, so 0.25 becomes 0.5 before the small factor. The
            // power curve tames loud ones, so 0.25 becomes 1 − 0.75^1.85 ≈ 0.41. The two are mixed
            // by m_14179_ with compression as weight.
            float liftedQuiet = (float) Math.sqrt(baseVolume) * (0.96F - sourceFactor * 0.03F + namespaceBoost * 0.03F);
            float tamedLoud = 1.0F - (float) Math.pow(1.0F - baseVolume, 1.85F);
            float leveledVolume = VhsHorrorConfig.enableAudioCompression
                    ? Mth.m_14179_(compression, liftedQuiet, tamedLoud)
                    : baseVolume;
            float noiseFloorLift = VhsHorrorConfig.enableAudioCompression
                    ? compression * (0.028F + sourceFactor * 0.015F + namespaceBoost * 0.012F)
                    : 0.0F;
            float peakTrim = VhsHorrorConfig.enableAudioCompression
                    ? 1.0F - compression * (0.14F + sourceFactor * 0.05F + namespaceBoost * 0.025F)
                    : 1.0F;
            // gunPunch multiplies pitch after the bias and delta are applied, and the result is
            // bounded by the 0.5..2.0 arguments.
            float targetPitch = VhsHorrorConfig.enableAudioPitchWarp
                    ? Mth.m_14036_((basePitch * tapeBias + pitchDelta) * gunPunch, 0.5F, 2.0F) : basePitch;
            // gunLoudness can exceed 1, but the product is bounded to 0..1. A gun sound can
            // therefore reach full volume but not go past it.
            float targetVolume = Mth.m_14036_((leveledVolume + noiseFloorLift) * peakTrim * (1.0F - volumeDip * (0.92F - compression * 0.22F)) * gunLoudness, 0.0F, 1.0F);

            // The targets are final locals captured by the callback given to m_120154_, which sets
            // pitch, volume and the filter on the channel.
            entry.getValue().m_120154_(channel -> {
                channel.m_83650_(targetPitch);
                channel.m_83666_(targetVolume);
                applyTapeLowPass(channel, soundMuffle, namespaceBoost);
            });
        }
    }

    /**
     * Restores each non-buzz channel to its base pitch and volume and detaches the filter. Unlike
     * applyAudioWarp, the base volume is not bounded here.
     */
    private static void clearActiveWarp(SoundEngineAccessor accessor, List<Map.Entry<SoundInstance, ChannelAccess.ChannelHandle>> activeEntries) {
        for (Map.Entry<SoundInstance, ChannelAccess.ChannelHandle> entry : activeEntries) {
            SoundInstance instance = entry.getKey();
            if (instance == null || BUZZ_SOUND.equals(instance.m_7904_())) {
                continue;
            }
            float basePitch = accessor.vhshorror$calculatePitch(instance);
            float baseVolume = accessor.vhshorror$calculateVolume(instance);
            entry.getValue().m_120154_(channel -> {
                channel.m_83650_(basePitch);
                channel.m_83666_(baseVolume);
                clearTapeLowPass(channel);
            });
        }
    }

    /**
     * Does nothing unless the shared filter is ready. Source ids of 0 or below are skipped.
     */
    private static void clearTapeLowPass(Object channelObject) {
        if (!lowPassFilterReady) {
            return;
        }
        int sourceId = ((ChannelAccessor) channelObject).vhshorror$getSource();
        if (sourceId > 0) {
            // 0 detaches the filter
            AL10.alSourcei(sourceId, EXTEfx.AL_DIRECT_FILTER, 0);
        }
    }

    /**
     * A muffle at or below 0.001 detaches the filter instead of attaching it. At full muffle,
     * boostedMuffle 1 gives directGain 0.68 and highGain 0.02. The high gain has a lower bound of
     * 0.01.
     */
    private static void applyTapeLowPass(Object channelObject, float muffleAmount, float namespaceBoost) {
        if (muffleAmount <= 0.001F) {
            clearTapeLowPass(channelObject);
            return;
        }
        if (!ensureLowPassFilter()) {
            return;
        }

        int sourceId = ((ChannelAccessor) channelObject).vhshorror$getSource();
        if (sourceId <= 0) {
            return;
        }

        float boostedMuffle = Mth.m_14036_(muffleAmount + namespaceBoost * 0.04F, 0.0F, 1.0F);
        float directGain = Mth.m_14179_(boostedMuffle, 1.0F, 0.68F);
        float highGain = Mth.m_14036_(Mth.m_14179_(boostedMuffle, 1.0F, 0.02F), 0.01F, 1.0F);
        // Under OpenAL EFX, attaching a filter copies its current settings into the source. The
        // gains must therefore be written before the attach below so this source receives its own
        // muffle.
        updateLowPassFilter(directGain, highGain);
        // Checked again because updateLowPassFilter destroys the filter on an OpenAL error.
        if (!lowPassFilterReady) {
            return;
        }

        AL10.alSourcei(sourceId, EXTEfx.AL_DIRECT_FILTER, lowPassFilterId);
        // Any error after attaching destroys the filter. Since lowPassFilterChecked stays true,
        // muffling then stays off.
        if (AL10.alGetError() != AL10.AL_NO_ERROR) {
            destroyLowPassFilter();
        }
    }

    /**
     * Creates the filter at most once. Later calls return the stored result, so a failure is not
     * retried.
     */
    private static boolean ensureLowPassFilter() {
        if (lowPassFilterChecked) {
            return lowPassFilterReady;
        }

        lowPassFilterChecked = true;
        try {
            lowPassFilterId = EXTEfx.alGenFilters();
            if (lowPassFilterId <= 0 || AL10.alGetError() != AL10.AL_NO_ERROR) {
                destroyLowPassFilter();
                return false;
            }

            EXTEfx.alFilteri(lowPassFilterId, EXTEfx.AL_FILTER_TYPE, EXTEfx.AL_FILTER_LOWPASS);
            if (AL10.alGetError() != AL10.AL_NO_ERROR) {
                destroyLowPassFilter();
                return false;
            }

            lowPassFilterReady = true;
            return true;
        } catch (Throwable ignored) {
            destroyLowPassFilter();
            return false;
        }
    }

    private static void updateLowPassFilter(float directGain, float highGain) {
        if (!lowPassFilterReady) {
            return;
        }
        // Writes are skipped when both gains are within 0.002 of the last values written. Because
        // of the NaN initial values, the first call always writes.
        if (Math.abs(directGain - lowPassGain) <= 0.002F && Math.abs(highGain - lowPassGainHigh) <= 0.002F) {
            return;
        }
        EXTEfx.alFilterf(lowPassFilterId, EXTEfx.AL_LOWPASS_GAIN, directGain);
        EXTEfx.alFilterf(lowPassFilterId, EXTEfx.AL_LOWPASS_GAINHF, highGain);
        if (AL10.alGetError() != AL10.AL_NO_ERROR) {
            destroyLowPassFilter();
            return;
        }
        lowPassGain = directGain;
        lowPassGainHigh = highGain;
    }

    /**
     * Deletes the filter if one exists, then resets the id, the cached gains and the ready flag.
     * It does not reset lowPassFilterChecked.
     */
    private static void destroyLowPassFilter() {
        if (lowPassFilterId > 0) {
            try {
                EXTEfx.alDeleteFilters(lowPassFilterId);
            } catch (Throwable ignored) {
            }
        }
        lowPassFilterId = -1;
        lowPassGain = Float.NaN;
        lowPassGainHigh = Float.NaN;
        lowPassFilterReady = false;
    }

    /**
     * Named sources get 0.96 to 1.0, and every other source gets 0.84, which weakens its flutter,
     * bias, dip and compression terms.
     */
    private static float sourceFactor(SoundSource source) {
        return switch (source) {
            case AMBIENT, WEATHER -> 1.0F;
            case MUSIC -> 1.0F;
            case PLAYERS, BLOCKS -> 0.96F;
            case RECORDS -> 0.97F;
            case MASTER -> 1.0F;
            default -> 0.84F;
        };
    }

    /**
     * ambientsounds gets the full boost, the two presencefootsteps namespaces get 0.95, and all
     * others get 0.
     */
    private static float namespaceBoost(ResourceLocation soundId) {
        String namespace = soundId.m_135827_();
        if (AMBIENT_SOUNDS_NAMESPACE.equals(namespace)) {
            return 1.0F;
        }
        if (PRESENCE_FOOTSTEPS_NAMESPACE.equals(namespace) || PRESENCE_FOOTSTEPS_MONO_NAMESPACE.equals(namespace)) {
            return 0.95F;
        }
        return 0.0F;
    }

    /**
     * Order matters because paths are matched by substring and the shot test runs first. A tacz
     * path such as "empty_mag" counts as a shot (1.0), not a reload. A tacz path with "reload"
     * gets 0.84, one with only "aim" gets 0.55, and any other tacz path gets 0.30.
     */
    private static float lowPassRelief(ResourceLocation soundId) {
        String namespace = soundId.m_135827_();
        String path = soundId.m_135815_();
        if (TACZ_NAMESPACE.equals(namespace)) {
            if (isShotPath(path)) {
                return 1.0F;
            }
            if (isReloadPath(path)) {
                return 0.84F;
            }
            if (isWeaponAccentPath(path)) {
                return 0.55F;
            }
            return 0.30F;
        }
        if (isShotPath(path)) {
            return 0.30F;
        }
        if (isReloadPath(path)) {
            return 0.18F;
        }
        return 0.0F;
    }

    /**
     * Loudness multipliers are tested in the same shot-then-reload order as lowPassRelief. Other
     * tacz paths containing "gun" get 1.12.
     */
    private static float gunLoudness(ResourceLocation soundId) {
        String namespace = soundId.m_135827_();
        String path = soundId.m_135815_();
        if (TACZ_NAMESPACE.equals(namespace)) {
            if (isShotPath(path)) {
                return 1.42F;
            }
            if (isReloadPath(path)) {
                return 1.24F;
            }
            return path.contains("gun") ? 1.12F : 1.0F;
        }
        if (isShotPath(path)) {
            return 1.18F;
        }
        if (isReloadPath(path)) {
            return 1.12F;
        }
        return 1.0F;
    }

    /**
     * Raises pitch only for tacz shot and reload paths. All other sounds keep a factor of 1.
     */
    private static float gunPunch(ResourceLocation soundId) {
        String namespace = soundId.m_135827_();
        String path = soundId.m_135815_();
        if (TACZ_NAMESPACE.equals(namespace) && isShotPath(path)) {
            return 1.025F;
        }
        if (TACZ_NAMESPACE.equals(namespace) && isReloadPath(path)) {
            return 1.012F;
        }
        return 1.0F;
    }

    private static boolean isWeaponAccentPath(String path) {
        return isShotPath(path)
                || isReloadPath(path)
                || path.contains("gun")
                || path.contains("mag")
                || path.contains("bolt")
                || path.contains("cock")
                || path.contains("rack")
                || path.contains("draw")
                || path.contains("aim")
                || path.contains("scope")
                || path.contains("silencer")
                || path.contains("suppressor");
    }

    /**
     * Any path containing one of these substrings counts as a shot, including "empty" and "auto".
     */
    private static boolean isShotPath(String path) {
        return path.contains("shoot")
                || path.contains("shot")
                || path.contains("fire")
                || path.contains("burst")
                || path.contains("single")
                || path.contains("auto")
                || path.contains("empty");
    }

    /**
     * Note that "load" already matches "reload" and "unload".
     */
    private static boolean isReloadPath(String path) {
        return path.contains("reload")
                || path.contains("load")
                || path.contains("unload")
                || path.contains("mag")
                || path.contains("clip")
                || path.contains("bolt")
                || path.contains("pull")
                || path.contains("insert")
                || path.contains("draw")
                || path.contains("cock")
                || path.contains("rack");
    }

    public static long getClientTicks() {
        return clientTicks;
    }

    /**
     * Adding frameTime to clientTicks keeps the sine terms smooth between ticks. The noise values
     * change only once per tick. When camera motion is disabled, the result is all zeros.
     */
    public static CameraOffsets sampleCameraOffsets(LocalPlayer player, float frameTime) {
        if (!VhsHorrorConfig.cameraMotionEnabled()) {
            return new CameraOffsets(0.0D, 0.0D, 0.0D);
        }

        float sampledMotion = motionIntensity;
        // While m_20142_ is true, at least 0.24 is used even if sprintStress is still rising.
        float sampledSprint = player.m_20142_() ? Math.max(0.24F, sprintStress) : 0.0F;
        double time = clientTicks + frameTime;
        double idlePresence = 0.62D;
        double walkPresence = sampledMotion * 1.15D;
        // With the player standing still this is 0.62, so the idle sway never reaches zero.
        double totalPresence = idlePresence + walkPresence * 0.78D + sampledSprint * 0.68D;
        // A threshold of 0.035 matches a speed of about 0.0064, because motion is speed times 5.5.
        boolean walking = sampledMotion > 0.035F;
        boolean trapdoorCrawling = isTrapdoorCrawling(player);

        double idleRoll = VhsHorrorConfig.enableCameraRoll
                ? Math.sin(time * 0.11D + 0.45D) * VhsHorrorConfig.cameraRoll * 0.42D * totalPresence
                : 0.0D;
        double idlePitch = VhsHorrorConfig.enableCameraPitchDrift
                ? Math.sin(time * 0.09D) * VhsHorrorConfig.upwardPitchDrift * 0.50D * totalPresence
                : 0.0D;
        double idleRise = VhsHorrorConfig.enableCameraRise
                ? Math.sin(time * 0.14D + 1.3D) * VhsHorrorConfig.cameraRise * 0.90D * totalPresence
                : 0.0D;

        // Negative pitch tilts the view upward in Minecraft's convention, so these terms lift the
        // camera more as movement grows.
        double upwardDrift = VhsHorrorConfig.enableCameraPitchDrift
                ? -VhsHorrorConfig.upwardPitchDrift * (0.15D + walkPresence * 0.24D + sampledSprint * 0.20D)
                : 0.0D;
        double anxiousLift = VhsHorrorConfig.enableCameraPitchDrift
                ? -Math.abs(Math.sin(time * 0.08D)) * VhsHorrorConfig.upwardPitchDrift * (0.18D + walkPresence * 0.22D + sampledSprint * 0.42D)
                : 0.0D;
        double movementPitch = VhsHorrorConfig.enableCameraPitchDrift
                ? Math.sin(time * (player.m_20142_() ? 1.08D : 0.88D) + 0.20D) * VhsHorrorConfig.sprintPitchSway * (0.24D + walkPresence * 0.68D + sampledSprint * 0.24D)
                : 0.0D;
        double movementRoll = VhsHorrorConfig.enableCameraRoll
                ? Math.sin(time * (player.m_20142_() ? 1.28D : 0.98D) + 0.90D) * VhsHorrorConfig.cameraRoll * (0.18D + walkPresence * 0.72D + sampledSprint * 0.20D)
                : 0.0D;
        double riseBase = VhsHorrorConfig.enableCameraRise
                ? (0.28D + Math.abs(Math.sin(time * 0.13D)) * 0.72D) * VhsHorrorConfig.cameraRise * (idlePresence * 0.70D + walkPresence * 0.55D + sampledSprint * 0.40D)
                : 0.0D;
        double crawlBob = VhsHorrorConfig.enableCrawlBob && trapdoorCrawling && walking
                ? Math.sin(time * 1.26D) * (0.016D + sampledMotion * 0.012D)
                : 0.0D;
        // Walking gets a stronger noise boost than sprinting, and standing still gets the weakest.
        double noiseBoost = player.m_20142_()
                ? 1.52D
                : walking
                ? 1.92D
                : 1.15D;
        double riseNoiseBoost = player.m_20142_()
                ? 1.62D
                : walking
                ? 1.98D
                : 1.28D;
        double crawlPitch = VhsHorrorConfig.enableCrawlBob && trapdoorCrawling && walking
                ? Math.sin(time * 1.26D + 0.5D) * 0.035D
                : 0.0D;

        // Each noise term is added only when its own toggle is on. The sine terms are already 0
        // when their toggle is off.
        return new CameraOffsets(
                idlePitch + upwardDrift + anxiousLift + movementPitch + crawlPitch + (VhsHorrorConfig.enableCameraPitchDrift ? cameraPitchNoise * noiseBoost : 0.0D),
                idleRoll + movementRoll + (VhsHorrorConfig.enableCameraRoll ? cameraRollNoise * noiseBoost : 0.0D),
                idleRise + riseBase + crawlBob + (VhsHorrorConfig.enableCameraRise ? cameraRiseNoise * riseNoiseBoost : 0.0D)
        );
    }

    /**
     * The new targets come from horizontal speed and are eased with factors 0.24/0.26 when
     * m_20142_ is true and 0.18 otherwise. The noise is then retargeted when due and eased toward
     * its targets.
     */
    private static void updateMotionProfile(LocalPlayer player) {
        float speed = (float) player.m_20184_().m_165924_();
        float targetMotionIntensity = Mth.m_14036_(speed * 5.5F, 0.0F, 1.0F);
        float targetSprintStress = player.m_20142_() ? Math.max(0.26F, targetMotionIntensity * 0.92F) : 0.0F;
        motionIntensity = Mth.m_14179_(player.m_20142_() ? 0.24F : 0.18F, motionIntensity, targetMotionIntensity);
        sprintStress = Mth.m_14179_(player.m_20142_() ? 0.26F : 0.18F, sprintStress, targetSprintStress);

        // When every camera noise axis is off, all noise state is zeroed so that re-enabling
        // starts from rest.
        boolean dynamicCameraNoiseEnabled = VhsHorrorConfig.enableCameraEffects
                && (VhsHorrorConfig.enableCameraRoll || VhsHorrorConfig.enableCameraPitchDrift || VhsHorrorConfig.enableCameraRise);
        if (!dynamicCameraNoiseEnabled) {
            cameraPitchNoise = 0.0F;
            cameraRollNoise = 0.0F;
            cameraRiseNoise = 0.0F;
            cameraPitchTarget = 0.0F;
            cameraRollTarget = 0.0F;
            cameraRiseTarget = 0.0F;
            cameraNoiseRetargetTicks = 0;
            return;
        }

        // The counter is decremented after the test. A value of 2 gives two easing ticks (2→1,
        // 1→0), and the third tick, seeing 0, rolls new targets and reloads the counter.
        if (cameraNoiseRetargetTicks-- <= 0) {
            float idleNoise = 0.105F;
            float walkNoise = 0.060F + motionIntensity * 0.200F;
            float panicNoise = sprintStress * 0.100F;
            // Standing still, this is 0.105 + 0.060 = 0.165, so pitch targets fall within about
            // ±0.152.
            float combinedNoise = idleNoise + walkNoise + panicNoise;

            cameraPitchTarget = randomSigned() * combinedNoise * 0.92F;
            cameraRollTarget = randomSigned() * (combinedNoise * 1.15F + 0.040F);
            cameraRiseTarget = randomSigned() * (0.012F + motionIntensity * 0.020F + sprintStress * 0.028F);

            cameraNoiseRetargetTicks = player.m_20142_()
                    ? 1 + CAMERA_NOISE_RANDOM.m_188503_(2)
                    : motionIntensity > 0.035F
                    ? 2 + CAMERA_NOISE_RANDOM.m_188503_(3)
                    : 4 + CAMERA_NOISE_RANDOM.m_188503_(3);
        }

        // Easing is fastest while m_20142_ is true and slowest when standing still. Rise eases at
        // 86% of that rate.
        float smoothing = player.m_20142_() ? 0.38F : motionIntensity > 0.035F ? 0.26F : 0.12F;
        cameraPitchNoise = Mth.m_14179_(smoothing, cameraPitchNoise, cameraPitchTarget);
        cameraRollNoise = Mth.m_14179_(smoothing, cameraRollNoise, cameraRollTarget);
        cameraRiseNoise = Mth.m_14179_(smoothing * 0.86F, cameraRiseNoise, cameraRiseTarget);
    }

    /**
     * Doubling and subtracting 1 maps a value in [0,1) from m_188501_ to [-1,1).
     */
    private static float randomSigned() {
        return CAMERA_NOISE_RANDOM.m_188501_() * 2.0F - 1.0F;
    }

    /**
     * True when m_6067_ is true and m_6069_ is false.
     */
    private static boolean isTrapdoorCrawling(LocalPlayer player) {
        return player.m_6067_() && !player.m_6069_();
    }

    /**
     * Zeroes all motion and noise state. A counter of 0 makes the next updateMotionProfile roll
     * new targets at once.
     */
    private static void resetMotionProfile() {
        motionIntensity = 0.0F;
        sprintStress = 0.0F;
        cameraPitchNoise = 0.0F;
        cameraRollNoise = 0.0F;
        cameraRiseNoise = 0.0F;
        cameraPitchTarget = 0.0F;
        cameraRollTarget = 0.0F;
        cameraRiseTarget = 0.0F;
        cameraNoiseRetargetTicks = 0;
    }

    /**
     * onCameraAngles adds pitch and roll to the camera angles. Rise is only carried out to callers
     * of sampleCameraOffsets.
     */
    public record CameraOffsets(double pitch, double roll, double rise) {
    }
}
