/*
 * An empty final subclass of AbstractStub adding nothing to it.
 */
package app.stub2;

public final class AndroidStub extends AbstractStub {
}
