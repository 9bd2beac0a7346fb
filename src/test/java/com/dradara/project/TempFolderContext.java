/*
 * Lets tests run the project file managers without a running application by installing a dynamic
 * proxy as the current WinstContext context. install swaps the proxy in and returns the context it
 * replaced, which the caller must put back with setContext when done. The proxy answers
 * getTempFolder with the given path and every other method with null, or FALSE where the result is
 * a primitive boolean.
 */
package com.dradara.project;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import com.dradara.esra.winst.IApplicationContext;
import com.dradara.esra.winst.WinstContext;

/**
 * Test fixture: an application context that only knows its temp folder, which is all the
 * project file managers ask of it. Every other method answers null (false for booleans).
 */
public final class TempFolderContext {

    private TempFolderContext() {
    }

    /**
     * Makes a context with the temp folder the current one.
     *
     * @return the context that was current before, to restore with {@link WinstContext#setContext}
     */
    public static IApplicationContext install(final String tempFolder) {
        IApplicationContext previous = WinstContext.getInstance();
        WinstContext.setContext((IApplicationContext) Proxy.newProxyInstance(TempFolderContext.class.getClassLoader(),
                new Class<?>[] { IApplicationContext.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getTempFolder")) {
                            return tempFolder;
                        }
                        // A null from the handler cannot be unboxed into a primitive boolean
                        // result, so boolean methods get FALSE instead.
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }
                }));
        return previous;
    }
}
