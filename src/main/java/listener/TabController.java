package listener;

/**
 * The home screen as seen by its tab fragments: lets a fragment switch to the wallet tab.
 */
public interface TabController {
    void onWalletTabSelected();
}
