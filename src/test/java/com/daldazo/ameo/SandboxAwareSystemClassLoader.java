package com.daldazo.ameo;

/**
 * Host fix, set as the JVM's system class loader in surefire's argLine. AppCompat 23's TintResources
 * is built with the Resources constructor that loads drawable classes through the system class
 * loader; on a phone that loader holds the framework, under Robolectric the framework lives in the
 * sandbox. Android class names asked for on a sandbox thread are passed to that sandbox's loader.
 */
public class SandboxAwareSystemClassLoader extends ClassLoader {

    /**
     * Set while a name is passed to the sandbox, so a lookup that comes back here for it goes to
     * the parent, not round again.
     */
    private static final ThreadLocal<Boolean> DELEGATING = new ThreadLocal<>();

    /**
     * The JVM creates a custom system class loader through a public constructor taking the parent
     * loader.
     */
    public SandboxAwareSystemClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        ClassLoader sandbox = Thread.currentThread().getContextClassLoader();
        // Only framework names, and only on threads whose context loader is one of Robolectric's;
        // everything else loads as usual.
        if ((name.startsWith("android.") || name.startsWith("com.android."))
                && sandbox != null && sandbox.getClass().getName().startsWith("org.robolectric.")
                && DELEGATING.get() == null) {
            DELEGATING.set(true);
            try {
                return sandbox.loadClass(name);
            } finally {
                DELEGATING.remove();
            }
        }
        return super.loadClass(name, resolve);
    }
}
