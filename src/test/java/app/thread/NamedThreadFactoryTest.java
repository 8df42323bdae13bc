/*
 * Two tasks in a two-thread pool both report exactly config-fetch, so the factory gives each
 * thread its name unchanged, with no counter added.
 */
package app.thread;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;

import support.AppTest;

public class NamedThreadFactoryTest extends AppTest {

    @Test
    public void everyThreadRunsItsTaskUnderTheFactorysName() throws Exception {
        ExecutorService executor = Executors.newFixedThreadPool(2, new NamedThreadFactory("config-fetch"));
        try {
            assertEquals("config-fetch", executor.submit(() -> Thread.currentThread().getName()).get());
            assertEquals("config-fetch", executor.submit(() -> Thread.currentThread().getName()).get());
        } finally {
            executor.shutdown();
        }
    }
}
