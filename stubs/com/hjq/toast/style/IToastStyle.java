// Stand-in for the Toaster library's IToastStyle (com.hjq.toast.style): builds the view a toast shows.
package com.hjq.toast.style;

import android.content.Context;
import android.widget.TextView;

public interface IToastStyle {
    TextView createView(Context context);
}
