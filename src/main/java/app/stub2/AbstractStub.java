package app.stub2;

/**
 * Base of the empty stubs; declares nothing.
 */
public abstract class AbstractStub {
}
