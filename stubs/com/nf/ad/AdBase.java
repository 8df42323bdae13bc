// Stand-in for the game framework's ad adapter base (com.nf.ad.AdBase). No ad network is linked
// into this build, so AdapterManager registers no AdBase.
package com.nf.ad;

public abstract class AdBase {

    public abstract void showAd(int showId, String params);

    public abstract void closeAd(int showId);

    public abstract boolean checkAD(int showId, String placementId);
}
