// Stand-in for the Leiting sign-in SDK, which no registry serves: only what SdkManager calls.
package com.leiting.sdk.callback;

public interface Callable<T> {
    void call(T result);
}
