// Stand-in for Minecraft's Camera (Minecraft is not served by any registry): the entity it follows and its position.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private final Entity entity;
    private final Vec3 position;

    public Camera(Entity entity, Vec3 position) {
        this.entity = entity;
        this.position = position;
    }

    public Entity m_90592_() {
        return entity;
    }

    public Vec3 m_90583_() {
        return position;
    }
}
