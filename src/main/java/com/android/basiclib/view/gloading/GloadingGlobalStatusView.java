/*
 * Full-screen status view that inflates a layout with a title bar, status image, message and
 * animated loading view, then switches them through setStatus. Codes 1 to 5 mean loading, success,
 * error, no data and a loading display without starting the animation. Only code 3 makes the view
 * tappable, and a tap runs retryTask. setImmersive and the two visibility setters adjust the title
 * bar and message independently of the status.
 */
package com.android.basiclib.view.gloading;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.basiclib.R;
import com.android.basiclib.view.progress.jump.JumpLoadingView;
import com.android.basiclib.view.titlebar.EasyTitleBar;

/**
 * Title: 加载中
 */
@SuppressLint("ViewConstructor")
public class GloadingGlobalStatusView extends LinearLayout implements View.OnClickListener {

    public final ImageView statusImage;
    public final TextView messageView;
    /**
     * The constructor and setRetryTask ignore null, so neither can clear this once it is set.
     */
    public Runnable retryTask;
    public final EasyTitleBar titleBar;
    public final JumpLoadingView loadingView;

    public GloadingGlobalStatusView(Context context, Runnable retryTask) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // attachToRoot is true, so the layout's children become children of this LinearLayout and
        // the findViewById calls below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.view_gloading_global_status, this, true);
        statusImage = findViewById(R.id.image);
        messageView = findViewById(R.id.text);
        titleBar = findViewById(R.id.title);
        loadingView = findViewById(R.id.loading_view);
        if (retryTask != null)
            this.retryTask = retryTask;
    }

    public void setRetryTask(Runnable retryTask) {
        if (retryTask != null)
            this.retryTask = retryTask;
    }

    @Override
    public final void onClick(View v) {
        // Reads the field once so the null check and the run use the same task.
        Runnable task = retryTask;
        if (task != null) {
            task.run();
        }
    }

    public void setImmersive(boolean isImmersive) {
        titleBar.setHasStatusPadding(isImmersive);
    }

    public void setStatus(int status, String msg) {
        int imageRes = R.drawable.anim_gloading;
        boolean visible = true;
        boolean clickable = false;
        String message = "加载中...";

        // Reset before the switch: an unknown status code keeps the loading view showing, the
        // image hidden, the default text and the view visible.
        loadingView.setVisibility(VISIBLE);
        statusImage.setVisibility(View.GONE);
        switch (status) {
            case 1: {
                // 加载中
                loadingView.setVisibility(VISIBLE);
                // Only status 1 starts the loading animation; statuses 2 to 4 stop it and status 5
                // only makes it visible.
                loadingView.start(0L);
                statusImage.setVisibility(GONE);
            }
            break;
            case 2: {
                // 加载成功，隐藏自身
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
                statusImage.setVisibility(View.GONE);
                visible = false;
            }
            break;
            case 3: {
                // 加载失败，点击重试
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
                statusImage.setVisibility(VISIBLE);
                // A null or empty msg falls back to the default error text.
                message = TextUtils.isEmpty(msg) ? "加载错误" : msg;
                imageRes = R.mipmap.loading_error;
                clickable = true;
            }
            break;
            case 4: {
                // 没有数据
                loadingView.setVisibility(View.GONE);
                loadingView.stop();
                statusImage.setVisibility(VISIBLE);
                message = "没有数据";
                imageRes = R.mipmap.loading_error;
            }
            break;
            case 5: {
                loadingView.setVisibility(VISIBLE);
                statusImage.setVisibility(GONE);
            }
            break;
        }
        statusImage.setImageResource(imageRes);
        // Every other status removes the listener, so leaving the error state also ends
        // tap-to-retry.
        setOnClickListener(clickable ? this : null);
        messageView.setText(message);
        // Status 2 is the only case that hides the whole view.
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMsgViewVisibility(boolean isVisibility) {
        int visibility = isVisibility ? VISIBLE : GONE;
        messageView.setVisibility(visibility);
    }

    public void setTitleBarVisibility(boolean isVisibility) {
        int visibility = isVisibility ? VISIBLE : GONE;
        titleBar.setVisibility(visibility);
    }
}
