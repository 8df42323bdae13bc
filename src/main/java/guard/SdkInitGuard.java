package guard;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Set while SdkContentProvider starts the SDK; the class is also the lock around that start.
 */
public class SdkInitGuard {
    public static final AtomicBoolean initializing = new AtomicBoolean(false);
}
