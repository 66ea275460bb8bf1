// Stand-in for Camera Overhaul's Transform (Camera Overhaul is not served by any registry): a camera's position
// and its rotation as (pitch, yaw, roll).
package mirsario.cameraoverhaul.core.structures;

import net.minecraft.world.phys.Vec3;

public class Transform {
    public Vec3 position;
    public Vec3 eulerRot;

    public Transform(Vec3 position, Vec3 eulerRot) {
        this.position = position;
        this.eulerRot = eulerRot;
    }
}
