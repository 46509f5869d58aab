/*
 * A callback that receives the finished task and can inspect its state and result directly.
 */
package app.tasks;

import androidx.annotation.NonNull;

/**
 * 当{@link DetachEvent}完成后，任务完成监听器接口将被调用。
 */
public interface OnCompleteListener<TResult> {

    void onComplete(@NonNull DetachEvent<TResult> task);
}
