/*
 * Wraps a Retrofit API implementation in a proxy found by reflection, and passes cancellation of
 * Retrofit calls to Cancellable objects. The proxy is built through a constructor that takes the
 * interface type and receives the implementation.
 */
package me.obnetix.retrofit.lifecycle;

import java.lang.reflect.Constructor;

import me.obnetix.retrofit.lifecycle.common.Cancellable;

import retrofit2.Call;

public class RetrofitLifecycle
{
    public static <T> T getProxyInterface(Class<T> clazz, T retrofitAPIImplement)
    {
        if (retrofitAPIImplement == null) {
            throw new NullPointerException("retrofitAPIImplement can not be null");
        }

        String definitionClassName = clazz.getName();
        String proxyClassName = definitionClassName;
        // Types under android. and java. are rejected before any lookup.
        if (definitionClassName.startsWith("android.") || definitionClassName.startsWith("java.")) {
            throwsProxyClassNotFoundException(proxyClassName);
        }

        T value = null;
        try{
            // The generated proxy is named after the interface with an "InvokeProxy" suffix
            Class<?> proxyClass = Class.forName(definitionClassName + "InvokeProxy");
            Constructor constructor = proxyClass.getConstructor(clazz);
            value = (T) constructor.newInstance(retrofitAPIImplement);
        } catch (Exception e) {
            e.printStackTrace();
            throwsProxyClassNotFoundException(proxyClassName);
        }

        // value is never null here, because every failure path above throws.
        return value;
    }

    public static void cancelAll(Object cancellable, Call... calls)
    {
        // A null argument also fails this test, but getClass then throws NullPointerException
        // instead.
        if(!(cancellable instanceof Cancellable)) {
            throw new IllegalArgumentException(cancellable.getClass().getName() + " must implement Cancellable");
        }

        ((Cancellable)cancellable).cancelAll(calls);
    }

    private static void throwsProxyClassNotFoundException(String proxyClassName)
    {
        throw new IllegalArgumentException("Cannot find proxy class for " + proxyClassName +
                ". Did you forget to add @RetrofitInterface to it?");
    }
}
