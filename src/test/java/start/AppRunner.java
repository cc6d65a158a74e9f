package start;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Runs a test as the app runs on a device whose servers are the server stand-in: the stand-in is
 * started on this machine before Robolectric creates the Application from the manifest. As on a
 * device, the Application's onTerminate is not called at the end (the app's own exit path ends the
 * process, which would end the test JVM).
 */
public class AppRunner extends RobolectricTestRunner {

    private Sandbox current;

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        current = sandbox;
        sandbox.getRobolectricClassLoader().loadClass("stubserver.StubServer").getMethod("start").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            current.getRobolectricClassLoader().loadClass("org.robolectric.RuntimeEnvironment")
                    .getField("application").set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }
}
