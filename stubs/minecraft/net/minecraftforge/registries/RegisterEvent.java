// Stand-in for Forge's RegisterEvent (Forge is not served by any registry): posted on each mod bus when the
// registries are filled.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
}
