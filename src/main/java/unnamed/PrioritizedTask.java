/*
 * Runnable with a fixed priority and a done flag, which EventQueue reads to decide whether and
 * when to run it. The task's monitor guards the flag.
 */
package unnamed;

import base.extension.quests.PriorityRunnableException;

public abstract class PrioritizedTask implements Runnable {
    private final int priority;
    private boolean done;

    public PrioritizedTask(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public synchronized boolean isDone() {
        return done;
    }

    public synchronized void markDone() {
        try {
            done = true;
        } catch (PriorityRunnableException e) {
            ;
        }

    }

    /**
     * Sets the flag only if it is unset and reports whether this call set it; the argument is not
     * read.
     */
    public synchronized boolean tryMarkDone(boolean ignore) {
        try {
            if (!done) {
                done = true;
                return true;
            } else {
                return false;
            }
        } catch (PriorityRunnableException e) {
            return false;
        }
    }
}
