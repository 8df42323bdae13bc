package indicatorapi;

/**
 * One tab title of a CommonNavigator. Implementations are Views.
 */
public interface IPagerTitleView {
    void onSelected(boolean selected);
}
