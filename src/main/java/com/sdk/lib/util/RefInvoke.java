/*
 * Looks up a public method by name and exact parameter types, then invokes it on receiver; a null
 * receiver works for static methods.
 */
package com.sdk.lib.util;

import java.lang.reflect.Method;

/**
 * 反射调用
 */
public class RefInvoke {

    /**
     * 在 receiver 上调用 clazz 的公开方法 methodName（含继承来的），返回方法的返回值。
     * 找不到方法或方法抛出异常时把异常抛给调用方。
     */
    public static Object invokeMethod(Class<?> clazz, String methodName, Object receiver, Class[] paramTypes,
                                      Object[] paramValues) throws Exception {
        Method method = clazz.getMethod(methodName, paramTypes);
        return method.invoke(receiver, paramValues);
    }
}
