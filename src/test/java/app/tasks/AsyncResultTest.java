/*
 * Tests AsyncResult, its dispatchers and continueWith using an executor that only queues work.
 * Nothing runs until runQueued drains the queue, so the tests can check that listeners never run
 * on the completing or adding thread, and can see the order in which they were posted.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class AsyncResultTest {
    private final List<Runnable> queued = new ArrayList<>();
    private final Executor queue = queued::add;
    private final List<String> calls = new ArrayList<>();

    /**
     * Takes from the front, so runnables run in posting order, including any posted while
     * draining.
     */
    private void runQueued() {
        while (!queued.isEmpty()) {
            queued.remove(0).run();
        }
    }

    /**
     * Registers one listener of each kind; only the complete listener and the one matching the
     * outcome should fire.
     */
    private void listen(AsyncResult<String> task, String tag) {
        task.addCompleteListener(queue, t -> calls.add(tag + " complete"))
                .addSuccessListener(queue, value -> calls.add(tag + " success " + value))
                .addFailureListener(queue, e -> calls.add(tag + " failure " + e.getMessage()))
                .addCanceledListener(queue, () -> calls.add(tag + " canceled"));
    }

    /**
     * Registers listeners before and after completion, then returns the log after draining. The
     * log must still be empty before draining, since every listener is posted.
     */
    private List<String> outcome(TaskSource<String> source, Runnable complete) {
        calls.clear();
        listen(source.getTask(), "before");
        complete.run();
        listen(source.getTask(), "after");
        assertTrue(calls.isEmpty());
        runQueued();
        return calls;
    }

    @Test
    public void listenersRunOnTheirExecutorsBeforeAndAfterCompletion() {
        TaskSource<String> source = new TaskSource<>();
        // Callbacks queued before completion are posted when it completes, and those added after
        // are posted at once, each group in registration order.
        assertEquals(List.of("before complete", "before success v", "after complete", "after success v"),
                outcome(source, () -> source.setResult("v")));
        assertEquals("v", source.getTask().getResult());
    }

    @Test
    public void eachDispatcherReportsOnlyItsOutcomeOnce() {
        TaskSource<String> failed = new TaskSource<>();
        assertEquals(List.of("before complete", "before failure boom", "after complete", "after failure boom"),
                outcome(failed, () -> {
                    failed.setException(new Exception("boom"));
                    // This second completion is ignored, so the result stays failed and no success
                    // is logged.
                    failed.setResult("late");
                }));
        assertFalse(failed.getTask().isSuccessful());

        TaskSource<String> canceled = new TaskSource<>();
        assertEquals(List.of("before complete", "before canceled", "after complete", "after canceled"),
                outcome(canceled, canceled::setCanceled));

        // A listener cleared after its notifier was scheduled is not called.
        ResultDispatcher dispatcher = new ResultDispatcher(queue, value -> calls.add("cleared"));
        TaskSource<String> done = new TaskSource<>();
        done.setResult("v");
        // Queues the notifier. Clearing the listener before draining means the notifier finds null
        // under the lock and calls nothing.
        dispatcher.onComplete(done.getTask());
        dispatcher.listener = null;
        calls.clear();
        runQueued();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void continuationForwardsTheReturnedOutcome() {
        TaskSource<String> first = new TaskSource<>();
        TaskSource<String> second = new TaskSource<>();
        List<AsyncResult> seen = new ArrayList<>();
        // The continuation runs only after first completes and the queue is drained.
        AsyncResult<String> continued = first.getTask().continueWith(queue, task -> {
            seen.add(task);
            return second.getTask();
        });
        first.setResult("first");
        runQueued();
        assertSame(first.getTask(), seen.get(0));
        second.setResult("second");
        runQueued();
        // continued completes only after the returned result does, and takes its value.
        assertEquals("second", continued.getResult());

        Exception boom = new Exception("boom");
        // first has already completed, so these continuations need only a drain to run.
        AsyncResult<String> failed = first.getTask().continueWith(queue, task -> {
            TaskSource<String> next = new TaskSource<>();
            next.setException(boom);
            return next.getTask();
        });
        AsyncResult<String> canceled = first.getTask().continueWith(queue, task -> {
            TaskSource<String> next = new TaskSource<>();
            next.setCanceled();
            return next.getTask();
        });
        // One drain is enough: runQueued also runs the listener work posted while it drains.
        runQueued();
        assertSame(boom, failed.getException());
        assertTrue(canceled.isCanceled());
    }

    @Test
    public void continuationThatThrowsOrReturnsNullFailsTheResult() {
        TaskSource<String> first = new TaskSource<>();
        first.setResult("first");
        IllegalStateException thrown = new IllegalStateException("thrown");
        AsyncResult<String> threw = first.getTask().continueWith(queue, task -> {
            // The exception thrown here becomes the continued result's exception, as the same
            // object.
            throw thrown;
        });
        AsyncResult<String> nothing = first.getTask().continueWith(queue, task -> null);
        runQueued();
        assertSame(thrown, threw.getException());
        assertTrue(nothing.getException() instanceof NullPointerException);
        // A null return fails the result, leaving it neither successful nor canceled.
        assertFalse(nothing.isSuccessful() || nothing.isCanceled());
    }
}
