/*
 * Scaling choice passed to renderThumbnail as its scaleMode argument.
 */
package com.syrara.tara.wechat

enum class WeChatThumbnailScaleMode {
    CenterCrop,
    FitCenter,
}
