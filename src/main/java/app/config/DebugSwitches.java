package app.config;

/**
 * Debug switches, set from the debug deep link and restored from prefs (SdkSchemeModule).
 */
public class DebugSwitches {
    public static final DebugSwitches INSTANCE = new DebugSwitches();

    /** Forces logging on (debugLog). */
    public boolean logEnabled;
    /** Forces the earn switch on (debugEarn). */
    public boolean earnDebugEnabled;
    public boolean lovinDebugEnabled;
    public boolean adRevalueEnabled;
    /** Host of the mmo API (earnurl); empty means the default host. */
    public String earnUrl = "";
    /** Host of the event report API (taurusurl); empty means the default host. */
    public String taurusUrl = "";
}
