/*
 * Runs prioritized tasks on one daemon worker thread, gated by a shared integer counter. Other
 * threads post tasks into a shared list. The worker copies that list, removes and runs each task
 * whose priority is at least the current counter, and repeats. queryCount, increment, decrement
 * and setCount post their work as Integer.MAX_VALUE tasks, so they always pass the gate and take
 * effect in posting order with the other tasks. Tasks below the counter stay queued until a later
 * counter change lets them through, while reset acts at once on the caller's thread.
 */
package unnamed;

import base.extension.quests.GUIEventQueueException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class EventQueue {
    /**
     * Gate value that the worker reads for every task. It starts at 0, so until it is raised any
     * task with a non-negative priority runs.
     */
    private final AtomicInteger counter = new AtomicInteger();
    private final EventQueue.Worker worker;
    /**
     * Pending tasks in posting order. The list is also the monitor that post, reset and the worker
     * lock on and use for wait and notify.
     */
    private final List<PrioritizedTask> queue = new ArrayList<>();

    public EventQueue() {
        // The worker starts here, so tasks can be posted as soon as the constructor returns.
        worker = new EventQueue.Worker();
        worker.start();
    }

    public class Worker extends Thread {
        /**
         * Snapshot of the queue that is reused across polls; only the worker thread reads or
         * writes it.
         */
        private final List<PrioritizedTask> batch;
        private final boolean stopped;

        public Worker() {
            // Runs in a new thread group under the creating thread's group. As a daemon thread it
            // does not keep the JVM alive.
            super(new ThreadGroup(Thread.currentThread().getThreadGroup(),
                    "GUIEventWorkers"),
                  null,
                  "GUIEventWorker");
            stopped = false;
            batch = new ArrayList<>();
            setDaemon( true);
        }

        @Override
        public void run() {
            poll: while (true) {
                // A wakeup can still find the queue empty, so the snapshot is retaken until it
                // holds tasks; an interrupt only leads to another check. A queue that still equals
                // the last snapshot holds only gated tasks, so the worker waits for the next post.
                do {
                    synchronized (getQueue(EventQueue.this)) {
                        if (getQueue(EventQueue.this).isEmpty() || getQueue(EventQueue.this).equals(batch)) {
                            try {
                                getQueue(EventQueue.this).wait();
                            } catch (InterruptedException ignored) {}
                        }

                        batch.clear();
                        batch.addAll(getQueue(EventQueue.this));
                    }
                } while (batch.isEmpty());

                // Tasks are checked in posting order and the counter is re-read for each one, so
                // an earlier task in the same snapshot that changes the counter affects those
                // after it. Example: with the counter at 0, a setCount(3) task followed by a
                // priority 1 task leaves the latter queued.
                Iterator<PrioritizedTask> iterator = batch.iterator();

                while (true) {
                    if (!iterator.hasNext()) {
                        // A task skipped earlier in this pass but unblocked by a later counter
                        // change runs on the next pass. Any pass that ran a task leaves the queue
                        // different from the snapshot, so the worker does not wait first.
                        continue poll;
                    }

                    PrioritizedTask event = iterator.next();
                    // post accepts null entries; they are skipped here and stay in the queue.
                    if (event != null) {
                        // Holding the task's monitor makes the check and the run atomic against
                        // isDone, markDone and tryMarkDone on other threads, which synchronize on
                        // the same task.
                        synchronized (event) {
                            // A task runs once it is done or its priority reaches the current counter.
                            if (event.isDone()
                                    || event.getPriority() >= getCounter(EventQueue.this).get()) {
                                synchronized (getQueue(EventQueue.this)) {
                                    // The task is removed before it is executed, so a task that
                                    // throws is not retried.
                                    getQueue(EventQueue.this).remove(event);
                                }

                                // A task that is already done passes the gate only to be dropped,
                                // because execute skips done tasks.
                                executeTask(event);
                            }
                        }
                    }
                }
            }
        }
    }

    public void post(PrioritizedTask task) {
        // A post from the worker thread itself runs the task at once, skipping the list and the
        // priority gate. This is how counter changes posted by a running task take effect before
        // that task returns.
        if (Thread.currentThread() == worker) {
            execute(task);
        } else {
            synchronized (queue) {
                queue.add(task);
                // Only one worker waits on this list, so a single notify is enough to wake it.
                queue.notify();
            }
        }
    }

    public void queryCount(final IntCallback callback) {
        try {
            // Integer.MAX_VALUE is at least any counter value, so this task always passes the
            // gate. The callback gets the counter as it is when the task runs on the worker
            // thread, not when queryCount is called.
            PrioritizedTask task = new PrioritizedTask(Integer.MAX_VALUE) {
                @Override
                public void run() {
                    try {
                        callback.accept(getCounter(EventQueue.this).get());
                    } catch (GUIEventQueueException e) {}

                }
            };
            post(task);
        } catch (GUIEventQueueException e) {
            ;
        }

    }

    /**
     * Like the other counter methods, this changes the counter through a queued task, so the
     * counter is unchanged when the call returns unless it was made from the worker thread.
     */
    public void increment() {
        try {
            PrioritizedTask task = new PrioritizedTask(Integer.MAX_VALUE) {
                @Override
                public void run() {
                    try {
                        getCounter(EventQueue.this).incrementAndGet();
                    } catch (GUIEventQueueException e) {}

                }
            };
            post(task);
        } catch (GUIEventQueueException e) {
            ;
        }

    }

    public void decrement() {
        try {
            PrioritizedTask task = new PrioritizedTask(Integer.MAX_VALUE) {
                @Override
                public void run() {
                    try {
                        getCounter(EventQueue.this).decrementAndGet();
                    } catch (GUIEventQueueException e) {}

                }
            };
            post(task);
        } catch (GUIEventQueueException e) {
            ;
        }

    }

    /**
     * Example: setCount(2) lets tasks of priority 2 or more run and holds tasks of priority 0 or 1
     * until the counter drops.
     */
    public void setCount(final int value) {
        try {
            PrioritizedTask task = new PrioritizedTask(Integer.MAX_VALUE) {
                @Override
                public void run() {
                    try {
                        getCounter(EventQueue.this).set(value);
                    } catch (GUIEventQueueException e) {}

                }
            };
            post(task);
        } catch (GUIEventQueueException e) {
            ;
        }

    }

    /**
     * Works directly on the caller's thread: pending tasks are dropped and the counter is 0 at
     * once. A snapshot the worker already holds is not cleared, so tasks in it can still be
     * checked and run.
     */
    public void reset() {
        try {
            synchronized (queue) {
                queue.clear();
            }
            counter.set(0);
        } catch (GUIEventQueueException e) {
            ;
        }

    }

    /**
     * Runs a task only if it is not yet done, and marks it done only after run returns normally.
     * An exception is printed and leaves the task not done.
     */
    private static void execute(PrioritizedTask task) {
        if (!task.isDone()) {
            try {
                task.run();
                task.markDone();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static AtomicInteger getCounter(EventQueue eventQueue) {
        return eventQueue.counter;
    }

    /**
     * Returns the live list, so callers must lock on it the way post and the worker do.
     */
    public static List getQueue(EventQueue eventQueue) {
        return eventQueue.queue;
    }

    public static void executeTask(PrioritizedTask event) {
        execute(event);
    }

    /**
     * Receives the counter value from queryCount on the worker thread.
     */
    public interface IntCallback {
        void accept(int value);
    }
}
