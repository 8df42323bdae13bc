/*
 * Checks three Listener dispatchers, each passing on only the kinds of Task result it handles to
 * its callback. Runnable::run runs every callback on the calling thread, so the list is complete
 * as soon as onResult returns. After cancel(), none of the dispatchers passes anything on.
 */
package app.async;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import support.AppTest;

public class DispatcherTest extends AppTest {
    /**
     * Builds a Task whose three answers are fixed when it is made, so the same result can be fed
     * to every dispatcher.
     */
    static Task task(boolean successful, boolean canceled, Exception exception) {
        return new Task() {
            @Override
            public boolean isSuccessful() {
                return successful;
            }

            @Override
            public boolean isCanceled() {
                return canceled;
            }

            @Override
            public Exception getException() {
                return exception;
            }
        };
    }

    @Test
    public void eachDispatcherCallsItsListenerOnceForItsResultsUntilCancelled() {
        List<String> calls = new ArrayList<>();
        Exception failure = new IllegalStateException("no network");
        Listener[] dispatchers = {
                new SuccessDispatcher(Runnable::run, task -> calls.add("complete " + task.isSuccessful())),
                new FailureDispatcher(Runnable::run, e -> calls.add("failure " + e.getMessage())),
                new CancelOnlyDispatcher(Runnable::run, () -> calls.add("canceled"))};
        for (Task result : new Task[]{task(true, false, null), task(false, false, failure), task(false, true, null)}) {
            for (Listener dispatcher : dispatchers) {
                dispatcher.onResult(result);
            }
        }
        // Traced row by row: the successful task reaches only SuccessDispatcher; the failed one
        // reaches SuccessDispatcher and then FailureDispatcher; the canceled one reaches
        // SuccessDispatcher and then CancelOnlyDispatcher. That gives five calls in this order.
        assertEquals(List.of("complete true", "complete false", "failure no network", "complete false", "canceled"), calls);

        for (Listener dispatcher : dispatchers) {
            dispatcher.cancel();
            dispatcher.onResult(task(false, true, null));
            dispatcher.onResult(task(false, false, failure));
        }
        // Still five: after cancel(), a canceled or a failed result adds no call from any
        // dispatcher.
        assertEquals(5, calls.size());
    }
}
