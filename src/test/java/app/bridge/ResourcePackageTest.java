/*
 * Checks that starting the SDK through the manifest's provider makes resources resolvable by name,
 * and that a formatted string gets its argument after the currency prefix.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.util.CommonUtils;
import support.AppTestRunner;

/** The manifest's content provider starts the SDK, which loads the resource package emo_res. */
@RunWith(AppTestRunner.class)
public class ResourcePackageTest {

    @Test
    public void startLoadsTheHallResourcePackage() {
        assertNotNull(CommonUtils.sdkManager);
        // An id of 0 would mean the name was not found in the loaded package.
        assertNotEquals(0, ResourceLoader.getLayoutId("uhi_base_dialog"));
        assertNotNull(ResourceLoader.getLayout("uhi_base_dialog"));
        assertNotEquals(0, ResourceLoader.getViewIdByName("tv_title_dialog"));
        assertEquals("₹2.50", ResourceLoader.getFormattedString("uhi_prefix_money", "2.50"));
    }
}
