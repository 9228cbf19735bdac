package com.galbevo.utils;

/**
 * Callback invoked when a task has completed.
 */
public interface OnTaskCompleted {
    void onTaskCompleted ();
}
