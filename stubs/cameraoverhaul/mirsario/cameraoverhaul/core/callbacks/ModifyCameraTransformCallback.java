// Stand-in for Camera Overhaul's ModifyCameraTransformCallback (Camera Overhaul is not served by any registry).
package mirsario.cameraoverhaul.core.callbacks;

import mirsario.cameraoverhaul.core.events.Event;
import mirsario.cameraoverhaul.core.structures.Transform;

import net.minecraft.client.Camera;

public interface ModifyCameraTransformCallback {
    Event<ModifyCameraTransformCallback> EVENT = new Event<>();

    Transform ModifyCameraTransform(Camera camera, Transform transform);
}
