/*
 * Sets up the mod when the loader builds it. It registers VhsHorrorConfig.SPEC as a client config
 * and, only on the client, offers VhsHorrorConfigScreen as the config screen. It also attaches the
 * sound registry to the mod event bus so sounds are registered during loading.
 */
package dev.codex.vhshorror;

import dev.codex.vhshorror.client.screen.VhsHorrorConfigScreen;
import dev.codex.vhshorror.config.VhsHorrorConfig;
import dev.codex.vhshorror.registry.VhsHorrorSounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod(VhsHorrorMod.MODID)
public final class VhsHorrorMod {
    public static final String MODID = "vhshorror";

    public VhsHorrorMod(FMLJavaModLoadingContext context) {
        context.registerConfig(ModConfig.Type.CLIENT, VhsHorrorConfig.SPEC);
        // The screen factory is only registered when running on the client distribution. On a
        // server this branch is skipped and only the config and sounds are set up.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            context.registerExtensionPoint(
                    ConfigScreenHandler.ConfigScreenFactory.class,
                    () -> new ConfigScreenHandler.ConfigScreenFactory(VhsHorrorConfigScreen::create)
            );
        }
        VhsHorrorSounds.SOUND_EVENTS.register(context.getModEventBus());
    }

    /**
     * Builds a ResourceLocation in this mod's namespace; for example, id("buzz") yields the
     * location with namespace vhshorror and path buzz.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
