package ui.banner;

/**
 * Base type for banner data; the same instance is handed back on click.
 */
public class BannerItem {

    /** 图片 url */
    public String imageUrl;
    /** 图片跳转链接 */
    public String linkUrl;
    /** 标题 */
    public String title;
}
