/*
 * A callback that takes one value of type T and returns nothing.
 */
package com.common.apm.interfaces;

public interface VoidReturnFunction<T> {

    void operate(T t);
}
