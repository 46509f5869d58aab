/*
 * A callback handed only the result value of a task that completed successfully.
 */
package app.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
