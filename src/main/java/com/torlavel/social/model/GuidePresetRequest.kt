package com.torlavel.social.model

//获取引导语预设
class GuidePresetRequest {

}
