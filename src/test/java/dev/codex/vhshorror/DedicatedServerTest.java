/*
 * Loads the mod as a dedicated server and checks that its config spec is still registered. It also
 * checks that there is no config screen factory and that a client tick leaves the client tick
 * counter at zero, so no client subscriber is listening.
 */
package dev.codex.vhshorror;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.codex.vhshorror.client.VhsHorrorClient;
import dev.codex.vhshorror.config.VhsHorrorConfig;
import dev.codex.vhshorror.example.VhsHorrorExample;

import java.nio.file.Path;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod loaded on a dedicated server: the config, but no config screen and no client subscriber. */
class DedicatedServerTest {
    @Test
    void serverGetsNoConfigScreenAndNoClientSubscriber(@TempDir Path gameDir) throws Exception {
        FMLJavaModLoadingContext mod = VhsHorrorExample.loadMods(gameDir, Dist.DEDICATED_SERVER).get(VhsHorrorMod.MODID);
        assertSame(VhsHorrorConfig.SPEC, mod.getConfigs().get(0).getSpec());
        assertTrue(mod.getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class).isEmpty());
        // The tick is posted by hand; with no subscriber the counter cannot leave 0.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        assertEquals(0L, VhsHorrorClient.getClientTicks());
    }
}
