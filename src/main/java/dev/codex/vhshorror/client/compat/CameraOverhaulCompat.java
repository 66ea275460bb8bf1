/*
 * Hooks the VHS camera offsets into the Camera Overhaul mod without a compile-time dependency on
 * it. It loads that mod's classes by name and wraps its callback interface in a dynamic proxy,
 * then registers the proxy with the callback's EVENT. When the proxy is called, it adds the
 * sampled pitch, roll and rise to the camera transform. Static state records whether registration
 * was tried and whether it succeeded, so the work runs at most once.
 */
package dev.codex.vhshorror.client.compat;

import dev.codex.vhshorror.client.VhsHorrorClient;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class CameraOverhaulCompat {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final String CALLBACK_CLASS_NAME = "mirsario.cameraoverhaul.core.callbacks.ModifyCameraTransformCallback";
    private static final String EVENT_CLASS_NAME = "mirsario.cameraoverhaul.core.events.Event";
    private static final String TRANSFORM_CLASS_NAME = "mirsario.cameraoverhaul.core.structures.Transform";

    /**
     * Set before the attempt, so a failed or absent lookup is never retried on later calls.
     */
    private static boolean registrationAttempted;
    /**
     * True only after the proxy was registered without error; false when the other mod is missing
     * or registration threw.
     */
    private static boolean compatActive;
    /**
     * Reflective handles resolved before the proxy is registered, because applyTransform reads and
     * writes through them on every callback.
     */
    private static Field transformEulerRotField;
    private static Field transformPositionField;

    private CameraOverhaulCompat() {
    }

    public static void ensureRegistered() {
        if (registrationAttempted) {
            return;
        }

        registrationAttempted = true;
        try {
            ClassLoader classLoader = CameraOverhaulCompat.class.getClassLoader();
            // Passing false loads each class without running its static initialisers.
            Class<?> callbackClass = Class.forName(CALLBACK_CLASS_NAME, false, classLoader);
            Class<?> eventClass = Class.forName(EVENT_CLASS_NAME, false, classLoader);
            Class<?> transformClass = Class.forName(TRANSFORM_CLASS_NAME, false, classLoader);

            transformEulerRotField = transformClass.getField("eulerRot");
            transformPositionField = transformClass.getField("position");

            Object event = callbackClass.getField("EVENT").get(null);
            Method register = eventClass.getMethod("Register", Object.class);
            // The proxy receives every interface call. Only ModifyCameraTransform with exactly two
            // arguments goes to applyTransform, and everything else goes to handleObjectMethod.
            InvocationHandler handler = (proxy, method, args) -> {
                if ("ModifyCameraTransform".equals(method.getName()) && args != null && args.length == 2) {
                    return applyTransform(args[0], args[1]);
                }
                return handleObjectMethod(proxy, method, args);
            };
            Object proxy = Proxy.newProxyInstance(classLoader, new Class<?>[]{callbackClass}, handler);
            register.invoke(event, proxy);

            compatActive = true;
            LOGGER.info("VHS Horror registered Camera Overhaul compatibility callback.");
        } catch (ClassNotFoundException ignored) {
        } catch (Throwable throwable) {
            LOGGER.warn("VHS Horror could not register Camera Overhaul compatibility.", throwable);
        }
    }

    public static boolean isActive() {
        return compatActive;
    }

    /**
     * Returns the transform untouched unless the first argument is a Camera whose m_90592_ is the
     * local player. If it is, it replaces eulerRot and position with new vectors carrying the
     * offsets and returns the same, modified transform.
     */
    private static Object applyTransform(Object cameraObject, Object transformObject) throws IllegalAccessException {
        if (!(cameraObject instanceof Camera camera) || transformObject == null) {
            return transformObject;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || camera.m_90592_() != player) {
            return transformObject;
        }

        VhsHorrorClient.CameraOffsets offsets = VhsHorrorClient.sampleCameraOffsets(player, minecraft.m_91296_());

        Vec3 eulerRot = (Vec3) transformEulerRotField.get(transformObject);
        // Pitch goes into the first component and roll into the third; for position, rise goes
        // into the second. The components not used get 0.
        transformEulerRotField.set(transformObject, eulerRot.m_82520_(offsets.pitch(), 0.0D, offsets.roll()));

        Vec3 position = (Vec3) transformPositionField.get(transformObject);
        transformPositionField.set(transformObject, position.m_82520_(0.0D, offsets.rise(), 0.0D));
        return transformObject;
    }

    /**
     * Gives the proxy identity semantics for Object methods: equality only with itself and the
     * identity hash code. Any other method returns null.
     */
    private static Object handleObjectMethod(Object proxy, Method method, Object[] args) {
        return switch (method.getName()) {
            case "toString" -> "VhsHorrorCameraOverhaulProxy";
            case "hashCode" -> System.identityHashCode(proxy);
            case "equals" -> args != null
                    && args.length > 0
                    && proxy == args[0];
            default -> null;
        };
    }
}
