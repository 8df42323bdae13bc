package listener;

import model.DataEntry;
import model.ValueList;

/**
 * Gets the ad config entries from remote config, or null when the ad config is off.
 */
public interface AdConfigListener {
    void onConfigLoaded(ValueList<DataEntry> valueList);
}
