// Stand-in for Play services' Task (com.google.android.gms:play-services-tasks). Stand-in tasks are made
// through Tasks and are already complete when handed out.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    /** The result of a successful task; a failed task throws an IllegalStateException around its exception. */
    public abstract TResult getResult();

    /** The failure, or null when the task succeeded. */
    public abstract Exception getException();

    /** The listener is called at once, on the calling thread, because the task is already complete. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
