/*
 * Single-method callback delivering a typed payment result to its caller.
 */
package com.common.pay;

public interface PayResultCallback<T> {
    void result(T value);

}
