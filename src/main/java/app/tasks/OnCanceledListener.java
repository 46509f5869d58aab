package app.tasks;

/**
 * 当{@link DetachEvent}被取消时，将调用该监听器接口。
 */
public interface OnCanceledListener {
    /**
     * 如果任务被取消，调用该方法。
     */
    void onCanceled();
}
