package com.torlavel.social.model

/**
 * Scenes are reported by numeric value; seven is skipped, so values are not ordinal positions.
 * Never derive codes from ordinal, and append new scenes with fresh numbers rather than reusing
 * gaps or shifting existing ones.
 */
enum class StatisticScene(val value: Int) {
    ExploreTab(1), // 探索Tab页
    PersonalTab(2), // 我的Tab页
    ChatTab(3), // 聊天Tab页
    DailyFortune(4), // 每日运势
    Tarot(5), // 塔罗
    ExploreUser(6), // 探索页用户
    PubMoment(8), // 发布动态
    LikeMoment(9), // 点赞
    ChatWithOtherAgent(10), // 与其他Agent
    Personal(11),
    SearchByTaraNum(12),
    TaraNet(13),
    TaraNetTab(14),
    ForeGround(15), // 应用前后台
    TwoWayChat(16), // 双向私聊
    Share(17), // 分享
    SharePage(18), // 分享打开
    AppAsr(19), // App 侧语音识别
    DemandFeed(20),
    ConversationRelation(21),
    ApplyInviteCodePage(22), // 填写邀请码页
    MomentFeed(23),
    ConversationSearch(24), // 聊天列表搜索
    ConversationMarkRead(25), // 将单个会话标记为已读
    ConversationHide(26), // 隐藏会话
    BlockedMessageViewOriginalShow(27), // 被拦截消息原文展示
    BlockedMessageViewOriginalClick(28), // 查看原文入口点击
    BlockedMessageConfirmViewShow(29), // 查看原文确认弹窗曝光
    BlockedMessageConfirmViewClick(30), // 查看原文确认弹窗点击
    UserQRCodePage(31), // 我的二维码页
    MomentMention(32), // @好友
    UserQRCodeScanResult(33), // 二维码扫描结果
}
