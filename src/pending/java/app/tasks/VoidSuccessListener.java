/*
 * When the token's Void task succeeds, cancels the taskImpl reached through the held TaskHolder's
 * completion source; the Void value is ignored.
 */
package app.tasks;

public final class VoidSuccessListener implements OnSuccessListener<Void> {

    public final TaskHolder source;

    public VoidSuccessListener(TaskHolder taskHolder) {
        this.source = taskHolder;
    }

    @Override
    public void onSuccess(Void aVoid) {
        source.source.taskImpl.cancel();
    }
}
