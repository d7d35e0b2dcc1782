package com.landania.android.univelo.task;

import android.os.AsyncTask;

/**
 * Abstract AsyncTask implementation that takes an owner and provides a method
 * to drop the reference to that owner, regardless of the task status.
 */
public abstract class OwnedTask<T_Owner, Params, Progress, Result> extends
    AsyncTask<Params, Progress, Result> {

  /**
   * This is null after cancelTask(), so subclasses must check it before calling back.
   */
  protected T_Owner owner;

  protected OwnedTask(T_Owner owner) {
    this.owner = owner;
  }

  /**
   * Call {@link #cancelTask()} on the given task if it exists and return the object that
   * should be nulled, for example:
   * <pre>
   * myTask = OwnedTask.release(myTask);
   * </pre>
   * @return null
   */
  public static final <T extends OwnedTask> T release(final T task) {
    if (task != null) {
      task.cancelTask();
    }
    return null;
  }

  /**
   * Cancels this task and drops the reference to the owner so it can be
   * garbage collected if not referenced anywhere else.
   *
   * @return true if task was running, else false
   */
  public boolean cancelTask() {
    // cancel(true) may interrupt doInBackground. The owner is dropped even when the task has
    // already finished.
    final boolean wasRunning = getStatus() != Status.FINISHED;
    if (wasRunning) {
      cancel(true);
    }
    owner = null;
    return wasRunning;
  }
}
