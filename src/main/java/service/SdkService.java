package service;

import util.Logger;

/**
 * Host-level switches of the game libraries.
 */
public class SdkService {
    /** Whether the host shows ads; RemoteConfigManager preloads the ad objects of the defaults XML only then. */
    public boolean adEnabled = true;

    /** Asked for by remote config (app_update_long == 3). No in-app update service is linked into this build. */
    public void checkAppUpdate() {
        Logger.warn("nf_sdk", "checkAppUpdate: no in-app update service");
    }
}
