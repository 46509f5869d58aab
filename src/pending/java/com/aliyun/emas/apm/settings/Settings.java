package com.aliyun.emas.apm.settings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * settings模块容器，服务于SDK
 * Settings模型，JSON数据最终被服务至此处，SDK相关模块访问此处的getXXX*方法即可
 *
 */

public class Settings {

    private final Map<String, EventRule> eventRules = new ConcurrentHashMap<>();
    /**
     * Holds raw rule JSON whose transform was not registered at parse time. A rule is built lazily
     * in getRule once a transform exists.
     */
    private Map jsonRules = new HashMap<>();

    /**
     * 缓存未被解析的规则 JSON，后续按需填充。
     *
     * @param id   rule id
     * @param json raw json
     */
    public void putJsonRule(String id, JSONObject json) {
        jsonRules.put(id, json);
    }

    public Map<String, EventRule> getEventRules() {
        return eventRules;
    }

    /**
     * 注册已经解析好的 EventRule。
     *
     * @param id   rule id
     * @param rule concrete rule instance
     */
    public void putRule(String id, EventRule rule) {
        eventRules.put(id, rule);
    }

    /**
     * 根据指定 id 返回 EventRule。
     *
     * @param id   rule id
     * @return EventRule
     */
    public EventRule getRule(String id) {
        EventRule rule = eventRules.get(id);
        if (rule == null) {
            // A JSON rule is only built when no parsed rule exists. After success it is cached in
            // eventRules, and the JSON entry is kept.
            JSONObject json = (JSONObject) jsonRules.get(id);
            if (json != null) {
                EventRuleTransform trans = SettingsParser.findTransform(id);
                if (trans != null) {

                    try {
                        // A missing "options" yields null, which goes to the transform.
                        rule = trans.transformRule(json.optJSONObject("options"));

                        // 将json里的属性赋予 EventRule
                        SettingsParser.applyJsonToRule(rule, json);
                        // 为 Rule 设置采样率
                        rule.setGlobalSampleRate(sampleRate);
                        putRule(id, rule);

                    } catch (JSONException e) {
                    }
                }
            }
        }
        return rule;
    }

    private Double sampleRate;

    public Double getSampleRate() {
        return this.sampleRate;
    }

    public void setSampleRate(Double sampleRate) {
        this.sampleRate = sampleRate;
    }
}
