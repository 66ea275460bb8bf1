// Stand-in for Forge's Event (Forge is not served by any registry).
package net.minecraftforge.eventbus.api;

public class Event {
}
