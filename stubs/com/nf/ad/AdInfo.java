// Stand-in for the game framework's ad event record (com.nf.ad.AdInfo), sent to JS as toJSString().
package com.nf.ad;

import com.nf.model.ModelBase;

public class AdInfo extends ModelBase {
    public int mType;
    public String mPlaceId;
    public int mStatus;
}
