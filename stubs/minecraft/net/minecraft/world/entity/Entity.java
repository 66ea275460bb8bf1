// Stand-in for Minecraft's Entity (Minecraft is not served by any registry): sprinting, motion, pose, swimming.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public class Entity {
    private boolean sprinting;
    private boolean swimming;
    private Pose pose = Pose.STANDING;
    private Vec3 deltaMovement = Vec3.f_82478_;

    public boolean m_20142_() {
        return sprinting;
    }

    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void m_20124_(Pose pose) {
        this.pose = pose;
    }

    public boolean m_6067_() {
        return pose == Pose.SWIMMING;
    }

    public boolean m_6069_() {
        return swimming;
    }

    public void m_20282_(boolean swimming) {
        this.swimming = swimming;
    }
}
