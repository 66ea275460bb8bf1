// Stand-in for Camera Overhaul's Forge part (Camera Overhaul is not served by any registry): on each frame's camera
// angles it builds a Transform from the camera, passes it through every registered callback and sets the angles from it.
package mirsario.cameraoverhaul.forge;

import mirsario.cameraoverhaul.core.callbacks.ModifyCameraTransformCallback;
import mirsario.cameraoverhaul.core.structures.Transform;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod("cameraoverhaul")
@Mod.EventBusSubscriber(modid = "cameraoverhaul", value = Dist.CLIENT)
public final class CameraOverhaulForge {
    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Camera camera = event.getCamera();
        Transform transform = new Transform(camera.m_90583_(), new Vec3(event.getPitch(), event.getYaw(), event.getRoll()));
        System.out.println("Camera Overhaul transform before callbacks: rotation " + transform.eulerRot + " position " + transform.position);
        for (ModifyCameraTransformCallback callback : ModifyCameraTransformCallback.EVENT.Listeners()) {
            transform = callback.ModifyCameraTransform(camera, transform);
        }
        System.out.println("Camera Overhaul transform after callbacks:  rotation " + transform.eulerRot + " position " + transform.position);
        event.setPitch((float) transform.eulerRot.f_82479_);
        event.setYaw((float) transform.eulerRot.f_82480_);
        event.setRoll((float) transform.eulerRot.f_82481_);
    }
}
