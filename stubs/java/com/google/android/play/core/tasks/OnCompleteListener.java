// Stand-in for Play Core tasks (the Play Store can't be had here): hears when a Task has finished.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {

    void onComplete(Task<T> task);
}
