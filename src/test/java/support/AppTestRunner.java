/*
 * Makes Robolectric treat every test as a fresh app process. getSandbox empties the runner's
 * sandbox cache by reflection before asking for a sandbox, so each test gets a new sandbox class
 * loader and the app's static fields start unset. beforeTest tells the test environment to install
 * the manifest's content providers, before handing over to the normal setup.
 */
package support;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Runs each test in a fresh process, as Android starts the app: a new class loader (so the app's
 * static state starts empty), and the manifest's content providers created before
 * Application.onCreate.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected AndroidSandbox getSandbox(FrameworkMethod method) {
        try {
            Field managerField = RobolectricTestRunner.class.getDeclaredField("sandboxManager");
            managerField.setAccessible(true);
            Object manager = managerField.get(this);
            // The cache field is looked up on the manager's runtime class, because the manager is
            // only reachable as an Object here.
            Field cacheField = manager.getClass().getDeclaredField("sandboxesByKey");
            cacheField.setAccessible(true);
            ((Map<?, ?>) cacheField.get(manager)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return super.getSandbox(method);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        // The setter is called by reflection because the environment is held only as an Object; it
        // must run before super.beforeTest for the providers to be installed.
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
