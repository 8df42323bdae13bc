/*
 * Tests the promo banner and the home game card against a tpConfig served per user. The wallet
 * test builds a three-item banner whose titles are the hex colours of their images. It waits until
 * a page shows its downloaded image, checked by the centre pixel, then lets the pager turn by
 * itself, clicks the page and inspects the started ACTION_VIEW intent. The helpers map the pager
 * position onto the items by taking it modulo three, and find a page by comparing its tag with the
 * item. The other tests check the game card's cut, a caption drawn with a corner radius, and an
 * empty item list.
 */
package ui.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import app.bridge.ResourceLoader;
import app.net.PrefsStore;
import app.wallet.HomeFragment;
import app.wallet.HomepageActivity;
import app.wallet.LoginActivity;
import navigator.CircleNavigator;
import server.State;
import support.AppTest;

/** The wallet tab's banner and the home tab's game card, configured by the user's tpConfig on the server stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the pages' rounded-corner transform draws on a Canvas
public class BannerTest extends AppTest {
    /**
     * Three colours, so both the item count and the dot count are three; each image URL is named
     * after its colour.
     */
    static final String[] COLOURS = {"ff0000", "00ff00", "0000ff"};

    /** The item at the pager's current position; its title is the colour of its image. */
    static BannerItem currentItem(BannerView banner) {
        // The pager position can run past the item count, as first + 1 and the later turns do, so
        // it is reduced modulo three: position 4 gives item 1.
        return banner.adapter.items.get(banner.viewPager.getCurrentItem() % COLOURS.length);
    }

    /** Whether the current page shows its item's image (the centre pixel has its colour). */
    static boolean showsItsImage(BannerView banner) {
        BannerItem item = currentItem(banner);
        for (int i = 0; i < banner.viewPager.getChildCount(); i++) {
            ImageView page = (ImageView) banner.viewPager.getChildAt(i);
            if (page.getTag() == item && page.getDrawable() instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) page.getDrawable()).getBitmap();
                // Masking with 0xffffff drops the alpha, so the pixel compares directly with the
                // title parsed as six hex digits; title 00ff00 gives 0x00ff00.
                int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xffffff;
                return pixel == Integer.parseInt(item.title, 16);
            }
        }
        // No page carries the current item yet, or its drawable is not yet a bitmap.
        return false;
    }

    static int centre(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static ImageView currentPage(BannerView banner) {
        for (int i = 0; i < banner.viewPager.getChildCount(); i++) {
            if (banner.viewPager.getChildAt(i).getTag() == currentItem(banner)) {
                return (ImageView) banner.viewPager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void walletBannerShowsServedImagesPagesByItselfAndOpensAClickedItem() throws JSONException {
        String token = State.createUser("919876543210");
        JSONArray datas = new JSONArray();
        for (String colour : COLOURS) {
            datas.put(new JSONObject().put("TKP_id", colour)
                    .put("TKP_banner", "https://api.gameserver.example/img/" + colour + ".png")
                    .put("TKP_Jump_link", "https://offers.example/" + colour));
        }
        // The interval of 3000 matches the 3000 ms step pumped at the end, which expects exactly
        // one turn.
        State.user(token).tpConfig = new JSONObject().put("banner", new JSONObject().put("wallet",
                new JSONObject().put("intervals", 3000).put("mark", "AD").put("datas", datas))).toString();
        PrefsStore.putString("emo_user_token", token);
        launch();
        HomepageActivity home = waitForScreen(HomepageActivity.class);
        // The tab is opened only after the user's config has reached uhi_tp_config, so the banner
        // is built from it.
        waitFor("the user's config", () -> PrefsStore.getString("uhi_tp_config", "").contains("banner"));
        click("tv_wallet");
        waitFor("the wallet tab", () -> home.walletFragment.getView() != null);

        ViewGroup layout = findByName(home.walletFragment.getView(), "banner_layout");
        BannerView banner = ((app.promo.BannerView) layout.getChildAt(0)).banner;
        CircleNavigator dots = (CircleNavigator) banner.indicator.navigator;
        assertEquals(3, dots.circleCount);
        waitFor("a downloaded image", () -> showsItsImage(banner));
        int first = banner.viewPager.getCurrentItem();
        // The dot index is the pager position modulo three.
        assertEquals(first % 3, dots.currentIndex);

        // The page advances without a swipe, and the new page must also show its own image.
        waitFor("the next page", () -> banner.viewPager.getCurrentItem() == first + 1 && showsItsImage(banner));
        assertEquals((first + 1) % 3, dots.currentIndex);

        currentPage(banner).performClick();
        // The intent is read from the shadow application's queue, because AppTest's stack ignores
        // implicit intents such as this one.
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The item's jump link is opened with the user's server id appended as inviter.
        assertTrue(opened.getDataString(), opened.getDataString().startsWith(
                "https://offers.example/" + currentItem(banner).title + "?inviter=" + State.user(token).id));

        // Given its items again, the banner still turns one page a delay.
        banner.setData(banner.adapter.items);
        // start is read after setData, so one 3000 ms step must move the pager by exactly one
        // page.
        int start = banner.viewPager.getCurrentItem();
        pump(3000);
        assertEquals(start + 1, banner.viewPager.getCurrentItem());
    }

    @Test
    public void gameCardImageIsCutToTheCardOnBothSides() {
        String token = State.createUser("919876543210");
        State.user(token).tpConfig = "{\"native\":{\"gameEnter\":{\"imgNor\":\"https://api.gameserver.example/img/ff0000.png\"}}}";
        PrefsStore.putString("emo_user_token", token);
        launch();
        HomeFragment home = (HomeFragment) waitForScreen(HomepageActivity.class).homeFragment;
        waitFor("the game card", () -> home.bannerAdapter != null && !home.bannerAdapter.views.isEmpty());
        ImageView card = findByName(home.bannerAdapter.getView(0), "img");
        // 0xffff0000 is the ff0000 image's colour with full alpha, so the wait ends only once the
        // served image has been drawn into the card.
        waitFor("its image", () -> card.getDrawable() instanceof BitmapDrawable && centre(card) == 0xffff0000);

        // The served 64x32 image is scaled to the card's height and cut to its width on both
        // sides, within the rounding of the cut.
        Bitmap bitmap = ((BitmapDrawable) card.getDrawable()).getBitmap();
        assertEquals(ResourceLoader.getDimenByName("dp_273"), bitmap.getWidth(), 2);
        assertEquals(ResourceLoader.getDimenByName("dp_299"), bitmap.getHeight(), 2);
    }

    @Test
    public void bannerWithACornerRadiusShowsItsCaption() {
        BannerItem item = new BannerItem();
        // Built directly with one empty item, caption AD and an interval of 3000; the last
        // argument, 12, is the corner radius the test name refers to.
        app.promo.BannerView banner = new app.promo.BannerView(app(), Collections.singletonList(item), "AD", 3000, 12);
        assertTrue(texts(banner).contains("AD"));
    }

    @Test
    public void bannerWithoutItemsShowsNoPage() {
        launch();
        waitForScreen(LoginActivity.class);
        // A LoginActivity is launched only to give the banner an activity context and a window to
        // lay out in.
        BannerView banner = new BannerView(top());
        banner.setData(new ArrayList<BannerItem>());
        ((ViewGroup) top().findViewById(android.R.id.content)).addView(banner);
        pump(100);
        assertTrue(banner.isLaidOut());
        // With an empty list the pager holds no pages, yet the banner itself still lays out.
        assertEquals(0, banner.viewPager.getChildCount());
    }
}
