/*
 * Wraps Java reflection so classes can be loaded from a DexClassLoader, instantiated, and have
 * their instance or static methods called by name. Each helper catches any Exception, prints its
 * stack trace and returns null, or simply returns in the void static-method helpers. Callers must
 * therefore treat null as failure, and cannot tell a missing class from an invoked method that
 * returned null. A typical flow gets an object from loadClass, loadNewInstance or loadClassCtor,
 * then calls loadMethod on it. The overloads that take an error code also report failures to a
 * GHPluginLoadErrorCallback, which they first store in a shared static field.
 */
package com.gh.sdk.plugin;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class GHPluginReflect {

    /**
     * Holds the callback passed to the most recent reporting overload of loadMethod or
     * loadStaticMethod; each such call overwrites it, even with null, and within this class it is
     * read only inside that same call.
     */
    public static GHPluginLoadErrorCallback mGHPluginLoadErrorCallback;

    /**
     * A class the loader cannot find gives null rather than a thrown ClassNotFoundException, so
     * null is the only sign of failure.
     */
    public static Class<?> loadClass(DexClassLoader classLoader, String className) {
        Class<?> aClass = null;
        try {
            aClass = classLoader.loadClass(className);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aClass;
    }

    /**
     * Uses Class.newInstance, so the class needs an accessible no-argument constructor; a private
     * one fails here and yields null, whereas loadClassCtor forces it accessible.
     */
    public static Object loadNewInstance(DexClassLoader classLoader, String className) {
        Object init = null;
        try {
            Class<?> aClass = classLoader.loadClass(className);
            init = aClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return init;
    }

    /**
     * Instantiates an already loaded class through its no-argument constructor; any failure,
     * including an exception thrown by the constructor itself, gives null.
     */
    public static Object loadNewInstance(DexClassLoader classLoader, Class<?> aClass) {
        Object init = null;
        try {
            init = aClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return init;
    }

    /**
     * Finds a constructor of any visibility and forces it accessible before calling it; paramValue
     * must line up with paramType in length and order.
     */
    public static Object loadNewInstance(DexClassLoader classLoader, Class<?> aClass, Class<?>[] paramType, Object[] paramValue) {
        Object init = null;
        try {
            // paramType must match the declared parameter types exactly, for example int.class and
            // Integer.class do not match.
            Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(paramType);
            declaredConstructor.setAccessible(true);
            init = declaredConstructor.newInstance(paramValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return init;
    }

    /**
     * Unlike loadNewInstance with a class name, this reaches private or protected no-argument
     * constructors, because getDeclaredConstructor plus setAccessible skips the access check.
     */
    public static Object loadClassCtor(DexClassLoader classLoader, String className) {
        Object init = null;
        try {
            Class<?> aClass = classLoader.loadClass(className);
            Constructor<?> declaredConstructor = aClass.getDeclaredConstructor();
            declaredConstructor.setAccessible(true);
            init = declaredConstructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return init;
    }

    /**
     * Example: paramType {String.class, int.class} with paramValue {"a", 1} selects the (String,
     * int) constructor, and reflection unboxes the Integer 1 for the int parameter.
     */
    public static Object loadClassCtor(DexClassLoader classLoader, String className, Class<?>[] paramType, Object[] paramValue) {
        Object init = null;
        try {
            Class<?> aClass = classLoader.loadClass(className);
            Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(paramType);
            declaredConstructor.setAccessible(true);
            init = declaredConstructor.newInstance(paramValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return init;
    }

    /**
     * getMethod only sees public methods, inherited ones included, on the runtime class of init. A
     * null init throws NullPointerException inside the try, so it is reported with errorCode like
     * any other failure. An exception thrown by the target method arrives wrapped in
     * InvocationTargetException.
     */
    public static Object loadMethod(Object init, String medName, Class<?>[] paramType, Object[] paramValue, int errorCode, GHPluginLoadErrorCallback pluginLoadErrorCallback) {
        // Stored before the try so the catch block can read it; passing null clears the shared
        // field, and this call then reports nothing.
        mGHPluginLoadErrorCallback = pluginLoadErrorCallback;
        Object returnValue = null;
        try {
            Method getMethod = init.getClass().getMethod(medName, paramType);
            getMethod.setAccessible(true);
            returnValue = getMethod.invoke(init, paramValue);
        } catch (Exception e) {
            if (mGHPluginLoadErrorCallback != null) {
                mGHPluginLoadErrorCallback.onPluginLoadError(errorCode, e);
            }
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Same lookup as the reporting overload, but failures are only printed. A null result may mean
     * failure, a void target, or a target that returned null.
     */
    public static Object loadMethod(Object init, String medName, Class<?>[] paramType, Object[] paramValue) {
        Object returnValue = null;
        try {
            Method getMethod = init.getClass().getMethod(medName, paramType);
            getMethod.setAccessible(true);
            returnValue = getMethod.invoke(init, paramValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Calls a public no-argument method; a null init or a missing method is caught and gives null.
     */
    public static Object loadMethod(Object init, String medName) {
        Object returnValue = null;
        try {
            Method getMethod = init.getClass().getMethod(medName);
            getMethod.setAccessible(true);
            returnValue = getMethod.invoke(init);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Looks the method up on aClass instead of init's runtime class, so a superclass or interface
     * type can be named; invoke still requires init to be an instance of aClass.
     */
    public static Object loadMethod(Class<?> aClass, Object init, String medName, Class<?>[] paramType, Object[] paramValue) {
        Object returnValue = null;
        try {
            Method getMethod = aClass.getMethod(medName, paramType);
            getMethod.setAccessible(true);
            returnValue = getMethod.invoke(init, paramValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Passing null as the receiver works only for a static method; an instance method of that name
     * throws, and the exception is printed.
     */
    public static void loadStaticMethod(DexClassLoader classLoader, String className, String medName) {
        try {
            Class<?> aClass = classLoader.loadClass(className);
            Method getMethod = aClass.getMethod(medName);
            getMethod.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadStaticMethod(DexClassLoader classLoader, String className, String medName, Class<?>[] paramType, Object[] paramValue) {
        try {
            Class<?> aClass = classLoader.loadClass(className);
            Method getMethod = aClass.getMethod(medName, paramType);
            getMethod.invoke(null, paramValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loader, the method lookup and the invocation all sit inside one try, so any of their
     * failures reaches the callback with errorCode, after the shared field is overwritten as in
     * loadMethod.
     */
    public static void loadStaticMethod(DexClassLoader classLoader, String className, String medName, Class<?>[] paramType,
                                        Object[] paramValue, int errorCode, GHPluginLoadErrorCallback pluginLoadErrorCallback) {
        mGHPluginLoadErrorCallback = pluginLoadErrorCallback;
        try {
            Class<?> aClass = classLoader.loadClass(className);
            Method getMethod = aClass.getMethod(medName, paramType);
            getMethod.invoke(null, paramValue);
        } catch (Exception e) {
            if (mGHPluginLoadErrorCallback != null) {
                mGHPluginLoadErrorCallback.onPluginLoadError(errorCode, e);
            }
            e.printStackTrace();
        }
    }

    /**
     * This group of helpers discards the static method's return value.
     */
    public static void loadStaticMethod(DexClassLoader classLoader, Class<?> aClass, String medName) {
        try {
            Method getMethod = aClass.getMethod(medName);
            getMethod.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadStaticMethod(DexClassLoader classLoader, Class<?> aClass, String medName, Class<?>[] paramType, Object[] paramValue) {
        try {
            Method getMethod = aClass.getMethod(medName, paramType);
            getMethod.invoke(null, paramValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
