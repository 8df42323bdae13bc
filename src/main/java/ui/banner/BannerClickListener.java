package ui.banner;

/**
 * 点击回调
 */
public interface BannerClickListener<T extends BannerItem> {
    /**
     * 当点击时回调，T 是你指定的数据类型
     */
    void onBannerClick(T bannerItem);
}
