// Stand-in for Fabric Loader's launcher (Knot): boots Mixin once, then runs the mods' entrypoints and a given class in a fresh transforming loader.
package net.fabricmc.loader.launch;

import com.google.gson.JsonArray;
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

    /** args[0]: the class whose main(String[]) runs, with the other args, in a fresh launch. */
    public static void main(String[] args) {
        launch(args[0], "main", new Class<?>[] {String[].class}, (Object) Arrays.copyOfRange(args, 1, args.length));
    }

    /** Runs a static no-arg method in a fresh launch; what it throws is rethrown as is. */
    public static Object run(String className, String methodName) {
        return launch(className, methodName, new Class<?>[0]);
    }

    /** The class loader of the latest launch. */
    public static ClassLoader loader() {
        return current;
    }

    private static Object launch(String className, String methodName, Class<?>[] types, Object... args) {
        ClassLoader loader;
        synchronized (Launcher.class) {
            if (transformer == null) boot();
            // Each launch builds a new ModClassLoader and runs every entrypoint again, so mod
            // classes and their static state start fresh; Fabric's Knot launches only once per
            // process.
            current = loader = new ModClassLoader(Launcher.class.getClassLoader(), transformer);
        }
        Thread.currentThread().setContextClassLoader(loader);
        try {
            // The entrypoints' interfaces are the loader's copies, not ours: call them by name.
            for (String name : MAIN) invoke(loader.loadClass(name).getMethod("onInitialize"), newInstance(loader, name));
            for (String name : CLIENT) invoke(loader.loadClass(name).getMethod("onInitializeClient"), newInstance(loader, name));
            return invoke(Class.forName(className, true, loader).getDeclaredMethod(methodName, types), null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot launch " + className + "." + methodName, e);
        } finally {
            Thread.currentThread().setContextClassLoader(Launcher.class.getClassLoader());
        }
    }

    private static void boot() {
        List<String> configs = new ArrayList<>();
        try {
            for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = new JsonParser().parse(reader).getAsJsonObject();
                    JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                    strings(entrypoints.getAsJsonArray("main"), MAIN);
                    strings(entrypoints.getAsJsonArray("client"), CLIENT);
                    strings(mod.getAsJsonArray("mixins"), configs);
                }
            }
            MixinBootstrap.init();
            configs.forEach(Mixins::addConfiguration);
            // Without DEFAULT no mixin applies (silently); without CLIENT the configs' "client" lists are skipped.
            Method gotoPhase = accessible(MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class));
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            // Both entrypoint lists run and the side is CLIENT on every launch; Fabric runs client
            // entrypoints and client mixins only on a client.
            MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            transformer = ((LauncherMixinService) MixinService.getService()).transformerFactory().createTransformer();
        } catch (Exception e) {
            throw new IllegalStateException("cannot boot Mixin", e);
        }
    }

    private static void strings(JsonArray array, List<String> into) {
        // Entries are read only as plain strings; fabric.mod.json also allows objects here, such
        // as an entrypoint with an adapter and a value, or a mixin config with an environment.
        if (array != null) array.forEach(e -> into.add(e.getAsString()));
    }

    private static Object newInstance(ClassLoader loader, String name) throws ReflectiveOperationException {
        return accessible(loader.loadClass(name).getDeclaredConstructor()).newInstance();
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
