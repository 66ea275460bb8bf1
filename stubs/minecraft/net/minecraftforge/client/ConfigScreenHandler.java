// Stand-in for Forge's ConfigScreenHandler (Forge is not served by any registry): the mod list's config button
// opens the screen its factory makes over the mod list.
package net.minecraftforge.client;

import java.util.function.Function;

import net.minecraft.client.gui.screens.Screen;

public final class ConfigScreenHandler {
    private ConfigScreenHandler() {
    }

    public record ConfigScreenFactory(Function<Screen, Screen> screenFunction) {
    }
}
