/*
 * When a context becomes available, this listener injects the WXEntryActivity's members through
 * the injector of the activity's generated component, guarded by the activity's injected flag.
 */
package wxentry;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.syrara.tara.wxapi.Hilt_WXEntryActivity;
import com.syrara.tara.wxapi.WXEntryActivity;
import com.syrara.tara.wxapi.WXEntryActivityInjector;

public final class WXEntryContextListenerFactory implements OnContextAvailableListener {
    public final Hilt_WXEntryActivity activity;

    public WXEntryContextListenerFactory(Hilt_WXEntryActivity activity) {
        this.activity = activity;
    }

    /**
     * Injects once: the flag is set before inject, so a repeat callback returns early.
     */
    @Override
    public final void onContextAvailable(Context context) {
        Hilt_WXEntryActivity activity = this.activity;
        // The flag lives on the activity, so it stays set for every listener that shares that
        // activity.
        if (activity.injected) return;
        activity.injected = true;
        ((WXEntryActivityInjector) activity.generatedComponent()).injectWXEntryActivity((WXEntryActivity) activity);
    }
}
