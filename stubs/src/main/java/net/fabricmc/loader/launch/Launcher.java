// Stand-in for Fabric Loader's launcher (Knot): boots Mixin once, then runs mods' entrypoints and a given class in a fresh transforming loader.
package net.fabricmc.loader.launch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Launcher {
    private static final List<String> MAIN = new ArrayList<>(), CLIENT = new ArrayList<>();
    private static IMixinTransformer transformer;
    private static volatile ClassLoader current;

    private Launcher() {}

    /** args[0]: class whose static main(String[]) runs, with the remaining args, in a fresh launch. */
    public static void main(String[] args) {
        if (args.length == 0) throw new IllegalArgumentException("usage: Launcher <main class> [args...]");
        launch(args[0], "main", new Class<?>[] {String[].class}, (Object) Arrays.copyOfRange(args, 1, args.length));
    }

    /** Runs the static no-arg method in a fresh launch and returns its result; what it throws is rethrown as is. */
    public static Object run(String className, String methodName) {
        return launch(className, methodName, new Class<?>[0]);
    }

    /** The class loader of the latest launch (null before the first). */
    public static ClassLoader loader() {
        return current;
    }

    /** Makes a fresh loader, calls every mod's main then client entrypoints in it, then the given method. */
    private static Object launch(String className, String methodName, Class<?>[] types, Object... args) {
        ClassLoader loader;
        synchronized (Launcher.class) {
            if (transformer == null) boot();
            current = loader = new ModClassLoader(Launcher.class.getClassLoader(), transformer);
        }
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            for (String name : MAIN) call(loader.loadClass(name), "onInitialize");
            for (String name : CLIENT) call(loader.loadClass(name), "onInitializeClient");
            return invoke(Class.forName(className, true, loader).getDeclaredMethod(methodName, types), null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot launch " + className + "." + methodName, e);
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    private static void boot() {
        List<String> configs = new ArrayList<>();
        try {
            for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = new JsonParser().parse(reader).getAsJsonObject();
                    JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                    if (entrypoints != null) {
                        strings(entrypoints.getAsJsonArray("main"), MAIN);
                        strings(entrypoints.getAsJsonArray("client"), CLIENT);
                    }
                    strings(mod.getAsJsonArray("mixins"), configs);
                }
            }
            MixinBootstrap.init();
            configs.forEach(Mixins::addConfiguration);
            // Without DEFAULT no mixin applies (silently); without CLIENT the configs' "client" lists are skipped.
            Method gotoPhase = accessible(MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class));
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            transformer = ((LauncherMixinService) MixinService.getService()).transformerFactory().createTransformer();
        } catch (Exception e) {
            throw new IllegalStateException("cannot boot Mixin", e);
        }
    }

    /** Entrypoints are class names, or objects with a "value". */
    private static void strings(JsonArray array, List<String> into) {
        for (JsonElement e : array != null ? array : new JsonArray()) {
            into.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
        }
    }

    /** Calls an entrypoint by name: its interface is the loader's copy, not ours. */
    private static void call(Class<?> entrypoint, String method) throws ReflectiveOperationException {
        invoke(entrypoint.getMethod(method), accessible(entrypoint.getDeclaredConstructor()).newInstance());
    }

    private static Object invoke(Method method, Object target, Object... args) throws IllegalAccessException {
        try {
            return accessible(method).invoke(target, args);
        } catch (InvocationTargetException e) {
            throw Launcher.<RuntimeException>sneaky(e.getCause());
        }
    }

    private static <T extends AccessibleObject> T accessible(T member) {
        member.setAccessible(true);
        return member;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
