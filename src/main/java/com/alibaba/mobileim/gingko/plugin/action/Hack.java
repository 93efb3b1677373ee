package com.alibaba.mobileim.gingko.plugin.action;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helper of the action router: Hack.into(className) finds a class, its method(name,
 * types) a method of it (public or declared, up the class chain), and the method's invoke(target,
 * args) calls it. A class or method that isn't there is a HackAssertionException.
 */
public class Hack {

    public static HackedClass into(String className) throws HackDeclaration.HackAssertionException {
        try {
            return new HackedClass(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new HackDeclaration.HackAssertionException(e);
        }
    }

    public static abstract class HackDeclaration {

        public static class HackAssertionException extends Exception {

            private static final long serialVersionUID = 1L;

            public HackAssertionException(String message) {
                super(message);
            }

            public HackAssertionException(Exception cause) {
                super(cause);
            }
        }
    }

    /** A class found by name. */
    public static class HackedClass {

        private final Class<?> mClass;

        HackedClass(Class<?> clazz) {
            mClass = clazz;
        }

        public Class<?> getHackedClass() {
            return mClass;
        }

        /** The method of that name and parameter types. */
        public HackedMethod method(String name, Class<?>... parameterTypes) throws HackDeclaration.HackAssertionException {
            for (Class<?> c = mClass; c != null; c = c.getSuperclass()) {
                try {
                    Method method = c.getDeclaredMethod(name, parameterTypes);
                    method.setAccessible(true);
                    return new HackedMethod(method);
                } catch (NoSuchMethodException e) {
                    // look in the superclass
                }
            }
            try {
                return new HackedMethod(mClass.getMethod(name, parameterTypes));
            } catch (NoSuchMethodException e) {
                throw new HackDeclaration.HackAssertionException(e);
            }
        }
    }

    /** A method found by method(). */
    public static class HackedMethod {

        private final Method mMethod;

        HackedMethod(Method method) {
            mMethod = method;
        }

        public Method getMethod() {
            return mMethod;
        }

        /**
         * Calls the method on target (null for a static one). What the method throws is thrown on as
         * it is when unchecked, wrapped otherwise; a call that can't be made gives null.
         */
        public Object invoke(Object target, Object... args) {
            try {
                return mMethod.invoke(target, args);
            } catch (IllegalAccessException e) {
                return null;
            } catch (IllegalArgumentException e) {
                return null;
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }
    }
}
