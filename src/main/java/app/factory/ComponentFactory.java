/*
 * Factory contract that builds a Store for a phone-input host and a Loader for a lifecycle owner,
 * each keyed by a class.
 */
package app.factory;

import lifecycle.LifecycleOwner;

import loading.Loader;

import store.PhoneInputHost;
import store.Store;

public interface ComponentFactory {

    Store createStore(PhoneInputHost phoneInputHost, Class cls);

    Loader createLoader(LifecycleOwner lifecycleOwner, Class cls);
}
