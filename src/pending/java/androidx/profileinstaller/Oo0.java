/*
 * Runnable that carries one target object and an integer task id, and when run passes the target
 * to one of three static actions chosen by that id.
 */
package androidx.profileinstaller;

import android.content.Context;

import cn.jiguang.commons.cache.ec;

import com.android.basiclib.base.fragment.BaseVMLoadingFragment;

public final class Oo0 implements Runnable {
    public final int IL1Iii;
    public final Object ILil;

    /**
     * The target's type must match the id: ids 0 and 1 expect a Context, and other ids expect a
     * BaseVMLoadingFragment.
     */
    public Oo0(Object target, int taskId) {
        this.IL1Iii = taskId;
        this.ILil = target;
    }

    @Override
    public final void run() {
        int taskId = this.IL1Iii;
        Object target = this.ILil;
        // The task id selects which action runs on the stored target.
        switch (taskId) {
            case 0:
                ProfileInstallerInitializer.I1I((Context) target);
                return;
            case 1:
                ec.IL1Iii((Context) target);
                return;
            // Any id other than 0 or 1 lands here, including negatives.
            default:
                BaseVMLoadingFragment.handlePostedTask((BaseVMLoadingFragment) target);
                return;
        }
    }
}
