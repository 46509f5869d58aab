package com.android.basiclib.view.web

import android.content.Context
import android.webkit.WebView

/** The WebView that WebViewPool preloads (on a MutableContextWrapper) for the H5 pages. */
class MyWebView(context: Context) : WebView(context)
