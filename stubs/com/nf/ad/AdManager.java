// Stand-in for the game framework's ad manager (com.nf.ad.AdManager). No ad network is linked into
// this build: the ad objects it is given (JSON text from remote config) are kept and never filled.
package com.nf.ad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdManager {
    /** The ad objects added so far, oldest first. */
    public final List<String> mAdObjects = Collections.synchronizedList(new ArrayList<String>());

    public AdManager() {
    }

    public void AddAdObject(String json) {
        mAdObjects.add(json);
    }
}
