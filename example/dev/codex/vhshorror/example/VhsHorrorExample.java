/*
 * Runs the VHS Horror mod outside the game: main loads every class found beside a
 * META-INF/mods.toml, constructs the @Mod classes, registers their event bus subscribers, posts
 * RegisterEvent to each mod bus and loads each config from <gameDir>/config. After that, play puts
 * a local player in a world, starts the given sounds and runs tick then frame once per tick. It
 * then prints each playing sound's OpenAL values and the mod's effect on input, camera angles and
 * FOV. With screen as the first argument, the mod's config screen opens over a blank mod list
 * instead; the program clicks options, closes the screen and prints every config file. State is
 * shared through the Minecraft singleton and MinecraftForge.EVENT_BUS, so enterWorld has to run
 * before frame.
 */
package dev.codex.vhshorror.example;

import dev.codex.vhshorror.mixin.ChannelAccessor;
import dev.codex.vhshorror.mixin.SoundEngineAccessor;
import dev.codex.vhshorror.mixin.SoundManagerAccessor;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

import org.lwjgl.openal.AL10;

/**
 * Does Forge's and Minecraft's part for VHS Horror, and no more, on the stand-ins in stubs/: loads every mod on the
 * classpath as Forge loads it on a client, then runs game ticks and frames, or opens the mod's config screen.
 * Usage: {@code [ticks] [idle|walk|sprint|crawl] [sound id ...]} or {@code screen [option key ...] done|cancel|esc}.
 */
public final class VhsHorrorExample {
    /**
     * The base FOV that frame passes to ComputeFov; play prints it as the value before the mod's
     * handlers ran.
     */
    public static final double FOV = 70.0D;

    // The RMS of the noise every channel stand-in plays: uniform between -0.25 and 0.25.
    private static final double NOISE_RMS = 0.25D / Math.sqrt(3.0D);

    /**
     * pitch and gain are read from the OpenAL source; level is the output RMS over NOISE_RMS
     * (0.25/√3 ≈ 0.1443), so an output RMS of 0.0722 gives 0.5, and highFrequencyRatio is √(Σ
     * squared neighbour differences / Σ squared samples).
     */
    public record ChannelState(float pitch, float gain, float level, float highFrequencyRatio) {
    }

    /**
     * Holds the same Input and event objects that were posted, after every EVENT_BUS handler
     * changed them, so play can compare them against the values frame put in.
     */
    public record Frame(Input input, ViewportEvent.ComputeCameraAngles angles, ViewportEvent.ComputeFov fov) {
    }

    private VhsHorrorExample() {
    }

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(System.getProperty("vhshorror.gameDir", "run"));
        Map<String, FMLJavaModLoadingContext> mods = loadMods(gameDir, Dist.CLIENT);
        List<String> rest = List.of(args);
        if (!rest.isEmpty() && rest.get(0).equals("screen")) {
            screen(mods.get("vhshorror"), rest.subList(1, rest.size()), gameDir);
        } else {
            play(rest);
        }
    }

    /** Forge's part: constructs each mod, subscribes its event bus subscribers, fills the registries, loads the configs. */
    public static Map<String, FMLJavaModLoadingContext> loadMods(Path gameDir, Dist dist) throws Exception {
        // Set before the loops below, because the subscriber pass compares each
        // @EventBusSubscriber's dists against it.
        FMLEnvironment.dist = dist;
        List<Class<?>> classes = modFileClasses();
        Map<String, FMLJavaModLoadingContext> mods = new LinkedHashMap<>();
        // All @Mod classes are constructed in a first pass so that the second pass can look up a
        // MOD-bus subscriber's context by modid; mods keeps the order in which the classes were
        // found.
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null) {
                FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(mod.value());
                mods.put(mod.value(), context);
                try {
                    // The constructor taking the context is tried first, then the no-argument one;
                    // if neither exists, NoSuchMethodException leaves main.
                    type.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
                } catch (NoSuchMethodException noContextConstructor) {
                    type.getConstructor().newInstance();
                }
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // A subscriber registers only if its dists include this one; the MOD bus means its
            // mod's own bus, any other bus means EVENT_BUS, and registering a Class hooks its
            // static handlers.
            if (subscriber != null && List.of(subscriber.value()).contains(dist)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD
                        ? mods.get(subscriber.modid()).getModEventBus()
                        : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        // RegisterEvent is posted once per mod bus, only after all subscribers are registered, so
        // static registry handlers receive it; configs load last.
        mods.values().forEach(context -> context.getModEventBus().post(new RegisterEvent()));
        loadConfigs(mods.values(), gameDir);
        return mods;
    }

    /** Loads each registered config from its file under {@code <game dir>/config} and tells its mod. */
    public static void loadConfigs(Iterable<FMLJavaModLoadingContext> mods, Path gameDir) {
        for (FMLJavaModLoadingContext context : mods) {
            for (ModConfig config : context.getConfigs()) {
                config.getSpec().load(gameDir.resolve("config").resolve(config.getFileName()));
                context.getModEventBus().post(new ModConfigEvent.Loading(config));
            }
        }
    }

    // Forge finds mods in the files that hold a META-INF/mods.toml.
    private static List<Class<?>> modFileClasses() throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        for (URL modsToml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            // Going up two parents from <root>/META-INF/mods.toml gives <root>; Path.of on the URI
            // needs that root to be a directory on the file system.
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                    // Example: <root>/dev/codex/Foo.class gives "dev.codex.Foo.class" and then
                    // "dev.codex.Foo"; forName with false loads the class without running its
                    // static initialisers, since only annotations are read here.
                    String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                }
            }
        }
        return classes;
    }

    /** Minecraft's part: a local player in a world, moving as the mode says (crawl: under a trapdoor). */
    public static LocalPlayer enterWorld(String mode) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = new LocalPlayer();
        player.m_6858_(mode.equals("sprint"));
        // Horizontal speed per mode: walk √(0.08²+0.06²) = 0.10, sprint √(0.10²+0.08²) ≈ 0.128,
        // crawl √(0.03²+0.02²) ≈ 0.036; idle and any other word give Vec3.f_82478_.
        player.m_20256_(switch (mode) {
            case "walk" -> new Vec3(0.08D, 0.0D, 0.06D);
            case "sprint" -> new Vec3(0.10D, 0.0D, 0.08D);
            case "crawl" -> new Vec3(0.03D, 0.0D, 0.02D);
            default -> Vec3.f_82478_;
        });
        if (mode.equals("crawl")) {
            player.m_20124_(Pose.SWIMMING);
        }
        // frame reads this player back from the singleton field, so enterWorld must come before
        // it.
        minecraft.f_91074_ = player;
        minecraft.f_91073_ = new ClientLevel();
        return player;
    }

    public static SoundInstance playSound(String id, SoundSource source) {
        // "ambient.cave" becomes minecraft:ambient.cave, while the limit of 2 keeps "mod:a:b" as
        // namespace "mod" and path "a:b".
        String[] parts = id.contains(":") ? id.split(":", 2) : new String[]{"minecraft", id};
        SoundEvent event = SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath(parts[0], parts[1]));
        SoundInstance sound = new AbstractSoundInstance(event, source, SoundInstance.m_235150_()) {
        };
        Minecraft.m_91087_().m_91106_().m_120367_(sound);
        return sound;
    }

    /** One game tick as Minecraft runs it: tick start, the sound engine's tick, tick end. */
    public static void tick() {
        // START handlers run before the sound engine's tick of the same game tick, and END
        // handlers see its result.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        Minecraft.m_91087_().m_91106_().m_120389_(false);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** One frame: forward and strafe pressed, then the camera angles and the FOV, the player as camera entity. */
    public static Frame frame() {
        Minecraft minecraft = Minecraft.m_91087_();
        // A new Input is made every frame with both impulses at 1.0; play prints f_108567_ as
        // forward and f_108566_ as strafe against that 1.0.
        Input input = new Input();
        input.f_108567_ = 1.0F;
        input.f_108566_ = 1.0F;
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(minecraft.f_91074_, input));
        // The camera sits 1.62 above the origin, a standing player's eye height; the player is the
        // camera entity.
        Camera camera = new Camera(minecraft.f_91074_, new Vec3(0.0D, 1.62D, 0.0D));
        // The angles start at 0, so play's printout shows only what handlers set.
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(camera, minecraft.m_91296_(), 0.0F, 0.0F, 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        ViewportEvent.ComputeFov fov = new ViewportEvent.ComputeFov(camera, minecraft.m_91296_(), FOV);
        MinecraftForge.EVENT_BUS.post(fov);
        return new Frame(input, angles, fov);
    }

    public static Map<SoundInstance, ChannelAccess.ChannelHandle> playingSounds() {
        // Both the sound manager and its engine must implement the mod's mixin accessor interfaces
        // for these casts.
        SoundManagerAccessor soundManager = (SoundManagerAccessor) Minecraft.m_91087_().m_91106_();
        return ((SoundEngineAccessor) soundManager.vhshorror$getSoundEngine()).vhshorror$getInstanceToChannel();
    }

    /**
     * What OpenAL holds and plays for a sound's source: its AL_PITCH and AL_GAIN, and, mixed with every other source
     * muted, the level of its output beside the plain noise it plays and the high-frequency ratio of that output
     * (about 1.41 for plain white noise, lower under a low-pass filter). OpenAL Soft does not report a source's
     * AL_DIRECT_FILTER back, so the filter shows in what the source plays.
     */
    public static ChannelState channelState(ChannelAccess.ChannelHandle handle) {
        // Every other playing source is muted, with its gain saved and restored after rendering,
        // so the measured output comes from this source alone; pitch and gain are read only after
        // the gains are restored.
        int source = sourceOf(handle);
        Map<Integer, Float> others = new HashMap<>();
        for (ChannelAccess.ChannelHandle other : playingSounds().values()) {
            int otherSource = sourceOf(other);
            if (otherSource != source) {
                others.put(otherSource, AL10.alGetSourcef(otherSource, AL10.AL_GAIN));
                AL10.alSourcef(otherSource, AL10.AL_GAIN, 0.0F);
            }
        }
        SoundEngine engine = ((SoundManagerAccessor) Minecraft.m_91087_().m_91106_()).vhshorror$getSoundEngine();
        // The first 4096 samples are rendered and dropped, so the 8192 measured ones come after
        // the gain changes took hold.
        engine.renderSamples(4096);
        float[] output = engine.renderSamples(8192);
        others.forEach((otherSource, gain) -> AL10.alSourcef(otherSource, AL10.AL_GAIN, gain));
        double power = 0.0D;
        double change = 0.0D;
        // The loop starts at 1, so both sums have 8191 terms; for white noise a neighbour
        // difference has twice the variance of a sample, giving √2 ≈ 1.41, and a low-pass filter
        // makes neighbours alike and lowers it. A silent source gives level 0 and a ratio of NaN,
        // from 0/0.
        for (int i = 1; i < output.length; i++) {
            power += output[i] * output[i];
            change += (output[i] - output[i - 1]) * (output[i] - output[i - 1]);
        }
        return new ChannelState(AL10.alGetSourcef(source, AL10.AL_PITCH), AL10.alGetSourcef(source, AL10.AL_GAIN),
                (float) (Math.sqrt(power / (output.length - 1)) / NOISE_RMS), (float) Math.sqrt(change / power));
    }

    private static int sourceOf(ChannelAccess.ChannelHandle handle) {
        // A one-element array holds the result because a lambda can't assign a local; it stays 0
        // if the handle never runs the task.
        int[] source = new int[1];
        handle.m_120154_(channel -> source[0] = ((ChannelAccessor) channel).vhshorror$getSource());
        return source[0];
    }

    private static void play(List<String> args) {
        int ticks = 40;
        String mode = "walk";
        List<String> soundIds = new ArrayList<>();
        for (String arg : args) {
            // Any all-digit argument sets ticks, with the last one winning, a mode word sets the
            // mode, and anything else is a sound id; "100 sprint ambient.cave" gives 100 ticks of
            // sprinting and one sound. A digit string beyond int range makes parseInt throw.
            if (arg.matches("\\d+")) {
                ticks = Integer.parseInt(arg);
            } else if (List.of("idle", "walk", "sprint", "crawl").contains(arg)) {
                mode = arg;
            } else {
                soundIds.add(arg);
            }
        }
        enterWorld(mode);
        // Each sound starts once, before the first tick, in the MASTER category.
        soundIds.forEach(id -> playSound(id, SoundSource.MASTER));
        Frame frame = null;
        for (int i = 0; i < ticks; i++) {
            tick();
            // With 0 ticks, frame stays null and the input, camera and FOV lines are skipped.
            frame = frame();
        }
        System.out.printf("After %d ticks, %s:%n", ticks, mode);
        // Only sounds still in the engine's map after the ticks are measured and printed.
        playingSounds().forEach((sound, handle) -> {
            ChannelState state = channelState(handle);
            System.out.printf("  %-30s AL_PITCH %.4f  AL_GAIN %.4f  played: level %.4f, high-frequency ratio %.4f (plain noise 1.41)%n",
                    sound.m_7904_(), state.pitch(), state.gain(), state.level(), state.highFrequencyRatio());
        });
        if (frame != null) {
            System.out.printf("  input forward 1.0000 -> %.4f, strafe 1.0000 -> %.4f%n", frame.input().f_108567_, frame.input().f_108566_);
            System.out.printf("  camera pitch 0.0000 -> %.4f, roll 0.0000 -> %.4f%n", frame.angles().getPitch(), frame.angles().getRoll());
            System.out.printf("  FOV %.4f -> %.4f%n", FOV, frame.fov().getFOV());
        }
    }

    private static void screen(FMLJavaModLoadingContext mod, List<String> args, Path gameDir) throws Exception {
        Minecraft minecraft = Minecraft.m_91087_();
        // The blank "Mods" screen is set first so the factory gets it as the parent screen;
        // orElseThrow fails if the mod registered no ConfigScreenFactory.
        Screen modList = new Screen(Component.m_237113_("Mods")) {
        };
        minecraft.m_91152_(modList);
        ConfigScreenHandler.ConfigScreenFactory factory = mod.getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow();
        minecraft.m_91152_(factory.screenFunction().apply(modList));
        printScreen(minecraft.f_91080_);
        // The last argument is the close action and the ones before it are option keys: "screen a
        // b done" clicks a and b and then Done, and "screen done" clicks nothing. No arguments
        // mean esc, and any close word other than done or cancel acts as Esc.
        String close = args.isEmpty() ? "esc" : args.get(args.size() - 1);
        for (String key : args.subList(0, Math.max(0, args.size() - 1))) {
            // The label is the translation of option.vhshorror.<key>; an untranslated key stays as
            // the raw key and so matches no widget, printing false.
            System.out.println("Click " + key + ": " + click(minecraft.f_91080_, Component.m_237115_("option.vhshorror." + key).getString()));
        }
        printScreen(minecraft.f_91080_);
        switch (close) {
            case "done" -> click(minecraft.f_91080_, "Done");
            case "cancel" -> click(minecraft.f_91080_, "Cancel");
            // 256 is GLFW's Escape key code.
            default -> minecraft.f_91080_.m_7933_(256, 0, 0);
        }
        System.out.println("Open screen: " + (minecraft.f_91080_ == null ? "none" : minecraft.f_91080_.m_96636_().getString()));
        for (ModConfig config : mod.getConfigs()) {
            // Each config file is read back from disk after the screen closed, so the output shows
            // what was saved.
            System.out.println(config.getFileName() + ":\n" + Files.readString(gameDir.resolve("config").resolve(config.getFileName())));
        }
    }

    /** Clicks, at its centre as a mouse would, the widget whose message is the label or starts with "label: ". */
    public static boolean click(Screen screen, String label) {
        // Only the first matching widget is tried: label "Grain" matches "Grain" and "Grain: ON"
        // but not "Grainy: ON". The click goes to the screen at the widget's centre, for example x
        // 10, width 150 gives 85.0, and the result is false when nothing matches or no widget
        // takes the click.
        for (AbstractWidget widget : screen.m_6702_()) {
            String message = widget.m_6035_().getString();
            if (message.equals(label) || message.startsWith(label + ": ")) {
                return screen.m_6375_(widget.m_252754_() + widget.m_5711_() / 2.0D, widget.m_252907_() + widget.m_93694_() / 2.0D, 0);
            }
        }
        return false;
    }

    private static void printScreen(Screen screen) {
        GuiGraphics graphics = new GuiGraphics();
        // The screen renders with the mouse at 0,0 and a partial tick of 0; the text it drew is
        // collected in graphics.drawnText.
        screen.m_88315_(graphics, 0, 0, 0.0F);
        System.out.println("Screen:");
        graphics.drawnText.forEach(line -> System.out.println("  " + line));
        // Only widgets with a tooltip are listed, with f_93623_ printed as active.
        for (AbstractWidget widget : screen.m_6702_()) {
            if (widget.getTooltip() != null) {
                System.out.printf("  %-28s active=%-5s tooltip: %s%n", widget.m_6035_().getString(), widget.f_93623_, widget.getTooltip().message.getString());
            }
        }
    }
}
