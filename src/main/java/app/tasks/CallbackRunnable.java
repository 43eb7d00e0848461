/*
 * Wraps a Task as a Runnable; each run passes the task and the fixed argument 0 to
 * Task.invokeCallback.
 */
package app.tasks;

final class CallbackRunnable implements Runnable {
    private final Task target;

    CallbackRunnable(Task task) {
        this.target = task;
    }

    @Override
    public final void run() {
        Task.invokeCallback(this.target, 0);
    }
}
