/*
 * Generic source that supplies a single value of type T on demand.
 */
package function;

public interface ValueSupplier<T> {
    T get();
}
