/*
 * Application subclass whose onCreate only runs the base class startup.
 */
package app.application;

import base.BaseApplication;

/**
 * 应用程序Application
 */
public class AppApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
