/*
 * Wraps a target object in a dynamic proxy whose handler forwards each call to that target, so a
 * subclass can intercept chosen methods. Each proxy also carries the Intercepted marker interface,
 * which createInterceptor checks so that an object already wrapped is not wrapped again.
 */
package com.alibaba.mobileim.gingko.plugin.action;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 代理代码插桩类
 */
 // Intercepted代理的接口应自行检查处理，不应进入proxy
public class Interception{
    interface Intercepted{}

    static public abstract class TargetInvocationHandler<T> implements InvocationHandler{

        private T target;

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                return method.invoke(getTarget(),args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so callers see the exception the target itself
                // threw.
                throw e.getCause() != null ? e.getCause() : e;
            }
        }
        protected T getTarget(){
            return target;
        }
        /**
         * A handler holds a single target, so reusing one handler for a second proxy would
         * redirect the first proxy's calls as well.
         */
        void setTarget(T t){
            target = t;
        }
    }

    static public <T> T createInterceptor(Object target,Class<T> interfaze,TargetInvocationHandler<T> handler)
            throws IllegalArgumentException{
        Object obj = target;
        // A target already marked as Intercepted is returned as it is, and the handler is left
        // untouched.
        if(!(target instanceof Intercepted)){
            handler.setTarget((T)target);
            obj = Proxy.newProxyInstance(Interception.class.getClassLoader(), new Class[]{interfaze, Intercepted.class},handler);
        }
        return (T) obj;
    }
    static <T> T createInterceptorWithInterfaces(Object target,TargetInvocationHandler<T> handler,Class<?>... interfaces)
            throws IllegalArgumentException{
        Object obj = target;
        // This overload checks for any proxy class rather than the marker, and the new proxy
        // implements only the interfaces given.
        if(!Proxy.isProxyClass(target.getClass())){
            handler.setTarget((T)target);
            obj = Proxy.newProxyInstance(Interception.class.getClassLoader(), interfaces,handler);
        }
        return (T) obj;
    }
    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * members.
     */
    private Interception(){}
}
