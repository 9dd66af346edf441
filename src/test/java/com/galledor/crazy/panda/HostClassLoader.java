package com.galledor.crazy.panda;

/**
 * The test JVM's system class loader. The android-all jar that Robolectric compiles against is on
 * the plain class path, where android.os.Build can't initialise outside Robolectric's sandbox;
 * RxJava 1 looks Build up through the system class loader to tell whether it runs on Android, and
 * fails with an Error there. This loader answers that look-up as a plain JVM would; everything
 * else is its parent's.
 */
public class HostClassLoader extends ClassLoader {

    public HostClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith("android.os.Build")) {
            throw new ClassNotFoundException(name);
        }
        return super.loadClass(name, resolve);
    }
}
