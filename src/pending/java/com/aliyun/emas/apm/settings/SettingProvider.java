package com.aliyun.emas.apm.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tasks.DetachEvent;

/**
 * Settings Provider
 */
public interface SettingProvider {

    /**
     * 获取到服务器配置信息
     * @param eventId 事件ID
     *
     * @return 包含该事件ID EventRule 数据的 Task。
     */
    @NonNull
    DetachEvent<EventRule> getEventRuleAsync(@NonNull String eventId);

    /**
     * 获取到服务器配置信息
     * @param eventId 事件ID
     *
     * @return 包含该事件ID EventRule 数据或者 null  数据。
     */
    @Nullable
    EventRule getEventRuleSync(@NonNull String eventId);

    /**
     * 注册指定 eventId 的 JSON 到 Bean 转换逻辑。
     * @param eventId       要关联处理的事件ID
     * @param transform     转换器
     */
    void setTransform(@NonNull String eventId, @NonNull EventRuleTransform transform);

}
