/*
 * Plain holder filled by CommonUtils.detectNavigationBar; the type starts as UNKNOWN.
 */
package navbar;

/**
 * Result of CommonUtils.detectNavigationBar.
 */
public class NavBarInfo {
    public boolean hasNavigationBar;
    public boolean allowHideLine;
    public NavBarType navigationBarType = NavBarType.UNKNOWN;
}
