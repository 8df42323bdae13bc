package indicatorapi;

/**
 * The view a PageIndicator shows; it follows the page events the indicator is given.
 */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
