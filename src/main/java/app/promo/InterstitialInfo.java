/*
 * Holds one interstitial's image URL, click-through link and label text.
 */
package app.promo;

public class InterstitialInfo {
    public String img;
    public String jumpLink;
    public String mark;
}
