package com.torlavel.social.model.chat

/**
 * 消息来源枚举
 */
enum class MsgSource(val value: Int) {
    /** iOS */
    Ios(1),
    /** android */
    Android(2),
    /** 微信渠道 */
    Wechat(3),
    /** Web渠道 */
    Web(4),
    /** 虚拟渠道 */
    Fake(5),
    /** 运营试探 */
    Op(6),
    /** 内部渠道 */
    Inner(7),
    /** 测试渠道 */
    Test(8)
}
