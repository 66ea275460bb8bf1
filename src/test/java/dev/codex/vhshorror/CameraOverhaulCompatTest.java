/*
 * Checks that after the client has ticked, the mod's camera offsets reach the frame through Camera
 * Overhaul's transform callback and are applied once. The test loads the mods, enters a walking
 * world, and expects the compat to switch on at the first tick. It then registers its own
 * callback, a reflective proxy, that records each transform it receives and passes it on
 * unchanged. After more ticks it compares the frame's pitch and roll with the sampled offsets, and
 * the recorded position with 1.62 plus the rise.
 */
package dev.codex.vhshorror;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.codex.vhshorror.client.VhsHorrorClient;
import dev.codex.vhshorror.client.compat.CameraOverhaulCompat;
import dev.codex.vhshorror.example.VhsHorrorExample;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Camera Overhaul callback, run in its own execution with that mod's stand-in on the classpath. */
class CameraOverhaulCompatTest {
    @Test
    void callbackMovesCameraOverhaulsTransformAndTheEventPathStepsAside(@TempDir Path gameDir) throws Exception {
        VhsHorrorExample.loadMods(gameDir, Dist.CLIENT);
        LocalPlayer player = VhsHorrorExample.enterWorld("walk");
        // isActive is false after loading and entering the world and true after one tick, so the
        // first tick is what switches it on.
        assertFalse(CameraOverhaulCompat.isActive());
        VhsHorrorExample.tick();
        assertTrue(CameraOverhaulCompat.isActive());

        // A callback of our own, after the mod's, sees the transform the mod hands on.
        Class<?> callbackType = Class.forName("mirsario.cameraoverhaul.core.callbacks.ModifyCameraTransformCallback");
        List<Object> transforms = new ArrayList<>();
        // EVENT is a static field on the callback interface, hence the null receiver.
        Object event = callbackType.getField("EVENT").get(null);
        // The proxy is created in the callback type's own class loader so that it implements the
        // same interface the event's listeners are typed by.
        event.getClass().getMethod("Register", Object.class).invoke(event, Proxy.newProxyInstance(callbackType.getClassLoader(),
                new Class<?>[]{callbackType}, (proxy, method, args) -> {
                    // args[1] is the transform; returning it unchanged keeps this callback from
                    // altering what reaches the frame.
                    transforms.add(args[1]);
                    return args[1];
                }));

        for (int i = 0; i < 5; i++) {
            VhsHorrorExample.tick();
        }
        VhsHorrorClient.CameraOffsets offsets = VhsHorrorClient.sampleCameraOffsets(player, 0.0F);
        VhsHorrorExample.Frame frame = VhsHorrorExample.frame();
        // The pitch must equal the offset itself and not a multiple of it, which fails if the
        // offset were added twice.
        assertEquals((float) offsets.pitch(), frame.angles().getPitch(), 1.0E-6F, "moved once, through Camera Overhaul");
        assertEquals((float) offsets.roll(), frame.angles().getRoll(), 1.0E-6F);
        // Only the first recorded transform is read; the field is looked up by reflection because
        // the type is only known by name here.
        Vec3 position = (Vec3) transforms.get(0).getClass().getField("position").get(transforms.get(0));
        // The value must be 1.62 plus the rise to 1e-9, which holds only if the transform handed
        // on carries the rise.
        assertEquals(1.62D + offsets.rise(), position.f_82480_, 1.0E-9D);
    }
}
