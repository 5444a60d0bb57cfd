// Stand-in for Fabric Loader's KnotClassLoader: parent-last loader that defines game and mod classes run through Mixin.
package net.fabricmc.loader.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class ModClassLoader extends ClassLoader {
    /** Left to the parent: the JDK, Mixin and ASM, this launcher, and libraries that never use the game. */
    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.",
        "org.objectweb.asm.", "net.fabricmc.loader.launch.", "org.junit.", "org.opentest4j.", "org.apiguardian.", "org.slf4j.", "com.google."};

    static {
        registerAsParallelCapable();
    }

    private final IMixinTransformer transformer;

    ModClassLoader(ClassLoader parent, IMixinTransformer transformer) {
        super("fabric-launch", parent);
        this.transformer = transformer;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                URL url = getParent().getResource(name.replace('.', '/') + ".class");
                // The JDK's own classes (jrt:) stay the parent's; Mixin may also generate classes that have no file.
                byte[] bytes = transformer.transformClassBytes(name, name, url == null || "jrt".equals(url.getProtocol()) ? null : read(url));
                if (bytes == null) return super.loadClass(name, resolve);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    private static byte[] read(URL url) throws ClassNotFoundException {
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(url.toString(), e);
        }
    }
}
