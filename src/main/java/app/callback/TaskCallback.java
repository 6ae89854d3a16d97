package app.callback;

import app.task.Task;
import app.task.TaskState;

/** Listener of one update step; each hook does nothing unless overridden. */
public abstract class TaskCallback {
    /**
     * Every hook is optional, so a listener overrides only the steps it records and the rest do
     * nothing.
     */
    public <T> void onStart(Task<T> task, TaskState state) {
    }

    public <T> void onReady(Task<T> task, TaskState state) {
    }

    public <T> void onSuccess(Task<T> task, TaskState state) {
    }

    public <T> void onFailure(Task<T> task, TaskState state, Throwable error) {
    }

    public <T> void onError(Task<T> task, TaskState state, Throwable error) {
    }
}
