package helper;

import android.content.res.Resources;

import java.util.function.BooleanSupplier;

import com.beldetia.emosdk.inter.system.EmoSdkActivityApi;

import support.AppTest;

/**
 * AppTest for the start flow. Hall screens whose layouts are not in the resource package yet
 * fail in onCreate; their host already holds the screen API, which is what these tests check.
 */
public abstract class StartTest extends AppTest {

    /** waitFor, going on past a hall screen that cannot inflate its layout. */
    public void await(String what, BooleanSupplier condition) {
        for (int tries = 0; ; tries++) {
            try {
                waitFor(what, condition);
                return;
            } catch (Resources.NotFoundException e) {
                if (tries >= 10) {
                    throw e;
                }
                System.err.println("hall screen " + screen() + " has no layout yet: " + e.getMessage());
            }
        }
    }

    /** The class of the hall screen the top activity hosts, once it is up. */
    public Class<?> awaitRoute() {
        await("a hall screen", () -> screen() != null);
        EmoSdkActivityApi screen = screen();
        return screen.getClass();
    }
}
