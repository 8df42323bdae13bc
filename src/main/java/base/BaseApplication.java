package base;

import android.app.Application;

/**
 * Base of the host's Application; subclasses keep super.onCreate() first.
 */
public class BaseApplication extends Application {
}
