/*
 * Checks the sprint boosts to movement input and to FOV, and the camera layer that moves pitch and
 * roll, against config loaded from the shared game directory. Most tests enter a world in a mode
 * such as "walk", "sprint" or "crawl", tick, and then read a rendered frame. Others post Forge
 * events directly. Several tests assign VhsHorrorConfig's static fields, so reloadConfig runs
 * after each test to restore the file's values. Events built on a fresh Camera of a new player
 * show that only the client player's camera is changed.
 */
package dev.codex.vhshorror;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import dev.codex.vhshorror.config.VhsHorrorConfig;
import dev.codex.vhshorror.example.VhsHorrorExample;
import dev.codex.vhshorror.example.VhsHorrorExample.Frame;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The sprint movement and FOV boosts, and the analog-horror camera layer. */
class MovementAndCameraTest {
    @TempDir
    static Path gameDir;
    static Map<String, FMLJavaModLoadingContext> mods;

    @BeforeAll
    static void loadMod() throws Exception {
        mods = VhsHorrorExample.loadMods(gameDir, Dist.CLIENT);
    }

    @AfterEach
    void reloadConfig() {
        VhsHorrorExample.loadConfigs(mods.values(), gameDir);
    }

    /**
     * With 0 ticks the frame is read straight after entering the world.
     */
    private static Frame frameAfterTicks(String mode, int ticks) {
        VhsHorrorExample.enterWorld(mode);
        for (int i = 0; i < ticks; i++) {
            VhsHorrorExample.tick();
        }
        return VhsHorrorExample.frame();
    }

    /**
     * Posts one input event for a player entered in the mode and returns the same Input, so the
     * result shows what subscribers changed in place.
     */
    private static Input moved(String mode, float forward, float strafe) {
        Input input = new Input();
        input.f_108567_ = forward;
        input.f_108566_ = strafe;
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(VhsHorrorExample.enterWorld(mode), input));
        return input;
    }

    @Test
    void sprintingBoostsForwardAndStrafeInput() {
        // After one sprint tick the frame's input holds forward 1.085 and strafe 1.04 with the
        // loaded boosts.
        Frame frame = frameAfterTicks("sprint", 1);
        assertEquals(1.085F, frame.input().f_108567_, 1.0E-6F);
        assertEquals(1.04F, frame.input().f_108566_, 1.0E-6F);
    }

    @Test
    void movementBoostIsClampedAndOnlyWhileSprintingAndOn() {
        // A 0.5 boost on inputs of 1 and -1 would pass the results, so 1.35 forward and -1.2
        // strafe show the caps; the strafe cap is on magnitude, with the sign kept.
        VhsHorrorConfig.sprintForwardBoost = 0.5F;
        VhsHorrorConfig.sprintStrafeBoost = 0.5F;
        Input clamped = moved("sprint", 1.0F, -1.0F);
        assertEquals(1.35F, clamped.f_108567_);
        assertEquals(-1.2F, clamped.f_108566_);
        // Negative forward input is left alone, as is walking and sprinting with the movement
        // toggle off.
        assertEquals(-1.0F, moved("sprint", -1.0F, 0.0F).f_108567_, "backwards is not boosted");
        assertEquals(1.0F, moved("walk", 1.0F, 1.0F).f_108567_);
        VhsHorrorConfig.enableSprintMovementBoost = false;
        assertEquals(1.0F, moved("sprint", 1.0F, 1.0F).f_108566_);
    }

    @Test
    void sprintingWidensTheFovBySpeed() {
        LocalPlayer player = VhsHorrorExample.enterWorld("sprint");
        // Expected intensity is the player's speed value times 5.5, clamped between 0.25 and 1,
        // and the FOV grows by 1.75 times it.
        double intensity = Math.max(0.25D, Math.min(1.0D, (float) player.m_20184_().m_165924_() * 5.5F));
        assertEquals(VhsHorrorExample.FOV + 1.75D * intensity, VhsHorrorExample.frame().fov().getFOV(), 1.0E-5D);
        // At a speed of 0.01 the product is 0.055, so the floor of 0.25 applies and the FOV grows
        // by 0.4375.
        player.m_20256_(new Vec3(0.01D, 0.0D, 0.0D));
        assertEquals(VhsHorrorExample.FOV + 1.75D * 0.25D, VhsHorrorExample.frame().fov().getFOV(), 1.0E-5D, "the speed's floor");

        // A FOV event on a camera of a new player, not the client's, must keep its 70.
        ViewportEvent.ComputeFov otherCamera = new ViewportEvent.ComputeFov(new Camera(new LocalPlayer(), Vec3.f_82478_), 0.0D, 70.0D);
        MinecraftForge.EVENT_BUS.post(otherCamera);
        assertEquals(70.0D, otherCamera.getFOV());
        // Walking, or sprinting with the FOV toggle off, leaves the base FOV.
        assertEquals(VhsHorrorExample.FOV, frameAfterTicks("walk", 0).fov().getFOV());
        VhsHorrorConfig.enableSprintFovBoost = false;
        assertEquals(VhsHorrorExample.FOV, frameAfterTicks("sprint", 0).fov().getFOV());
    }

    @Test
    void cameraLayerMovesPitchAndRollOfThePlayersCamera() {
        // Ten walking ticks must move both pitch and roll away from 0.
        Frame frame = frameAfterTicks("walk", 10);
        assertNotEquals(0.0F, frame.angles().getPitch());
        assertNotEquals(0.0F, frame.angles().getRoll());

        // A camera of another player must come back with pitch and roll still at 0.
        ViewportEvent.ComputeCameraAngles otherCamera = new ViewportEvent.ComputeCameraAngles(
                new Camera(new LocalPlayer(), Vec3.f_82478_), 0.0D, 0.0F, 0.0F, 0.0F);
        MinecraftForge.EVENT_BUS.post(otherCamera);
        assertEquals(0.0F, otherCamera.getPitch());
        assertEquals(0.0F, otherCamera.getRoll());
    }

    @Test
    void cameraParentChildTogglesAndCrawlBobOnlyUnderATrapdoor() {
        // The parent off stops all movement; the parent on with every child off also gives 0, so
        // the parent adds nothing alone.
        VhsHorrorConfig.enableCameraEffects = false;
        assertEquals(0.0F, frameAfterTicks("sprint", 5).angles().getPitch());
        VhsHorrorConfig.enableCameraEffects = true;
        VhsHorrorConfig.enableCameraRoll = false;
        VhsHorrorConfig.enableCameraPitchDrift = false;
        VhsHorrorConfig.enableCameraRise = false;
        VhsHorrorConfig.enableCrawlBob = false;
        assertEquals(0.0F, frameAfterTicks("sprint", 5).angles().getPitch());

        // Crawl bob alone moves pitch but never roll, and it needs the crawl mode.
        VhsHorrorConfig.enableCrawlBob = true;
        Frame crawling = frameAfterTicks("crawl", 5);
        assertNotEquals(0.0F, crawling.angles().getPitch());
        assertEquals(0.0F, crawling.angles().getRoll());
        assertEquals(0.0F, frameAfterTicks("walk", 5).angles().getPitch(), "walking is no crawl");
        // The same crawl, after m_20282_(true), counts as swimming per the check's message and
        // must lose the bob.
        VhsHorrorExample.enterWorld("crawl").m_20282_(true);
        VhsHorrorExample.tick();
        assertEquals(0.0F, VhsHorrorExample.frame().angles().getPitch(), "swimming is no crawl");
    }
}
