/*
 * Status view that shows a caller-supplied placeholder layout while loading, and an error box with
 * image and message for failure or no data, under a title bar. setStatus swaps between the two
 * boxes and sets this view's own visibility inside each case, so codes 1 to 5 each decide all
 * three directly. Only the error box, not the whole view, is made clickable for retry, and only
 * for status 3.
 */
package com.android.basiclib.view.gloading;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.basiclib.R;
import com.android.basiclib.view.titlebar.EasyTitleBar;

/**
 * 占位视图：加载时显示占位布局，无数据、加载失败时显示错误提示
 */
@SuppressLint("ViewConstructor")
public class GloadingPlaceHolderView extends LinearLayout implements View.OnClickListener {

    public final ImageView statusImage;
    public final TextView messageView;
    public Runnable retryTask;
    public final EasyTitleBar titleBar;
    public final ViewGroup errorBox;
    public final ViewGroup placeholderBox;

    /**
     * placeholderLayoutId must name a layout resource. It is inflated into placeholderBox after
     * the base layout, so that box already exists.
     */
    public GloadingPlaceHolderView(@NonNull Context context, int placeholderLayoutId, Runnable retryTask) {
        super(context);
        if (retryTask != null)
            this.retryTask = retryTask;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        LayoutInflater.from(context).inflate(R.layout.view_gloading_placeholder_view, this, true);
        errorBox = findViewById(R.id.ll_error_box);
        placeholderBox = findViewById(R.id.fl_placeholder_box);
        statusImage = findViewById(R.id.image);
        messageView = findViewById(R.id.text);
        titleBar = findViewById(R.id.title);
        // View.inflate with a non-null root attaches the placeholder layout as a child of
        // placeholderBox.
        View.inflate(context, placeholderLayoutId, placeholderBox);
    }

    /**
     * A null argument is ignored, so the existing task stays.
     */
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

    /**
     * Callers drive this with codes 1 to 5; loading codes 1 and 5 produce the same result here.
     */
    public void setStatus(int status, String msg) {
        int imageRes = R.drawable.anim_gloading;
        String message = "Loading...";
        boolean clickable = false;

        placeholderBox.getChildAt(0);

        // Codes outside 1 to 5 change no visibility; only the image, text and click listener below
        // are reset.
        switch (status) {
            case 1: {
                // 加载中，显示占位布局
                setVisibility(View.VISIBLE);
                placeholderBox.setVisibility(VISIBLE);
                errorBox.setVisibility(GONE);
            }
            break;
            case 2: {
                // 加载成功，隐藏自身
                setVisibility(GONE);
                placeholderBox.setVisibility(GONE);
                errorBox.setVisibility(GONE);
            }
            break;
            case 3: {
                // 加载失败，点击重试
                setVisibility(VISIBLE);
                placeholderBox.setVisibility(GONE);
                errorBox.setVisibility(VISIBLE);

                // A null or empty msg falls back to the default error text.
                message = TextUtils.isEmpty(msg) ? "加载错误" : msg;
                imageRes = R.mipmap.loading_error;
                clickable = true;
            }
            break;
            case 4: {
                // 没有数据
                setVisibility(VISIBLE);
                placeholderBox.setVisibility(GONE);
                errorBox.setVisibility(VISIBLE);

                message = "没有数据";
                imageRes = R.mipmap.loading_error;
            }
            break;
            case 5: {
                setVisibility(View.VISIBLE);
                placeholderBox.setVisibility(VISIBLE);
                errorBox.setVisibility(GONE);
            }
            break;
        }
        statusImage.setImageResource(imageRes);
        // Only errorBox gets this listener, not the view itself as in the other status views, and
        // it is cleared for every status except 3.
        errorBox.setOnClickListener(clickable ? this : null);
        messageView.setText(message);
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
