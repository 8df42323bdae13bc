package helper;

import support.AppTest;

/** AppTest for the start flow. */
public abstract class StartTest extends AppTest {

    /** The class of the hall screen the top activity hosts, once it is up. */
    public Class<?> awaitRoute() {
        waitFor("a hall screen", () -> screen() != null);
        return screen().getClass();
    }
}
