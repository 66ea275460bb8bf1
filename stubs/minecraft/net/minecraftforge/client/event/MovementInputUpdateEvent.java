// Stand-in for Forge's MovementInputUpdateEvent (Forge is not served by any registry).
package net.minecraftforge.client.event;

import net.minecraft.client.player.Input;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

public class MovementInputUpdateEvent extends Event {
    private final Entity entity;
    private final Input input;

    /**
     * Takes any Entity here; Forge's takes a Player.
     */
    public MovementInputUpdateEvent(Entity entity, Input input) {
        this.entity = entity;
        this.input = input;
    }

    public Entity getEntity() {
        return entity;
    }

    public Input getInput() {
        return input;
    }
}
