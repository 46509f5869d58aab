/*
 * Status view that reports loading, success, error and no data through one image and one message
 * below a title bar, with no separate loading widget. setStatus picks the image resource, text,
 * clickability and the view's own visibility for codes 1 to 5. Only the error code lets a tap on
 * the view run retryTask. The title bar and message can be shown or hidden on their own through
 * the remaining setters.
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
import com.android.basiclib.view.titlebar.EasyTitleBar;

/**
 * Title: 加载中
 */
@SuppressLint("ViewConstructor")
public class GloadingLoadingStatusView extends LinearLayout implements View.OnClickListener {

    public final ImageView statusImage;
    public final TextView messageView;
    /**
     * The constructor and setRetryTask ignore null arguments, so neither can clear the current
     * task.
     */
    public Runnable retryTask;
    public final EasyTitleBar titleBar;

    public GloadingLoadingStatusView(Context context, Runnable retryTask) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Inflated with attachToRoot true, so the image, text and title lookups below find the
        // layout's children inside this view.
        LayoutInflater.from(context).inflate(R.layout.view_gloading_loading_status, this, true);
        statusImage = findViewById(R.id.image);
        messageView = findViewById(R.id.text);
        titleBar = findViewById(R.id.title);
        if (retryTask != null)
            this.retryTask = retryTask;
    }

    public void setRetryTask(Runnable retryTask) {
        if (retryTask != null)
            this.retryTask = retryTask;
    }

    @Override
    public final void onClick(View v) {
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

        // The image is made visible up front, so an unknown code shows the default loading
        // drawable with the default text.
        statusImage.setVisibility(View.VISIBLE);
        switch (status) {
            case 1: {
                // 加载中
                statusImage.setVisibility(VISIBLE);
                message = "加载中...";
                imageRes = R.drawable.anim_gloading;
            }
            break;
            case 2: {
                // 加载成功，隐藏自身
                statusImage.setVisibility(View.GONE);
                // Hides the entire view at the end, not just the image.
                visible = false;
                message = "加载中...";
            }
            break;
            case 3: {
                // 加载失败，点击重试
                statusImage.setVisibility(VISIBLE);
                // A null or empty msg uses the built-in error text instead.
                message = TextUtils.isEmpty(msg) ? "加载错位" : msg;
                imageRes = R.mipmap.loading_error;
                clickable = true;

            }
            break;
            case 4: {
                // 没有数据
                statusImage.setVisibility(View.VISIBLE);
                message = "没有数据";
                imageRes = R.mipmap.loading_error;
            }
            break;
            case 5: {
                statusImage.setVisibility(View.VISIBLE);
                message = "加载中...";
            }
            break;
        }
        statusImage.setImageResource(imageRes);
        // The listener is set only for status 3 and removed for every other code, so retry taps
        // stop once the state changes.
        setOnClickListener(clickable ? this : null);
        messageView.setText(message);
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
