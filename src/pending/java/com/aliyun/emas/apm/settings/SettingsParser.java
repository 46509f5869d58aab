package com.aliyun.emas.apm.settings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来解析远程加载的 JSONObject（网络获取或缓存中获取），生成 Settings。
 * <p>
 * 填充：
 * - 公共属性
 * - 各 EventRule 的 JSONObject
 *
 */
public abstract class SettingsParser {

    /**
     * A plain HashMap that is not synchronized. Registration and lookup are expected not to race.
     */
    private static final Map transformRegistry = new HashMap<>();

    /**
     * 为SDK内部事件ID注册规则模版对象
     * 为SDK外部事件ID注册规则模版对象
     *
     * @param id   id
     * @param impl 实体类
     */
    public static void registerTransform(String id, EventRuleTransform impl) {
        transformRegistry.put(id, impl);
    }

    /**
     * 根据id查找已经注册的规则模版对象
     *
     * @param id id
     * @return EventRuleTransform
     */
    public static EventRuleTransform findTransform(String id) {
        return (EventRuleTransform) transformRegistry.get(id);
    }

    /**
     * 解析JSON数据，生成配置对象，需要额外数据，靠注册机制完成
     *
     * @param json json
     * @return Settings，json 为 null 时返回 null
     */
    public static Settings parseSettings(JSONObject json) throws JSONException {
        Settings root = new Settings();

        // Null input returns null, not an empty Settings, and callers use that to fall back.
        if (json == null) {
            return null;
        }
        // 填充公用配置项
        if (json.has("sampleRate")) {
            // The global rate must be read before the rules so each transformed rule can receive
            // it.
            root.setSampleRate(json.getDouble("sampleRate"));
        }
        // rules
        if (json.has("rules")) {
            JSONArray rules = json.optJSONArray("rules");
            if (rules != null && rules.length() > 0) {
                for (int i = 0; i < rules.length(); ++i) {
                    // A non-object element or a missing eventId throws, and the whole parse fails.
                    JSONObject ruleJson = rules.getJSONObject(i);

                    if (ruleJson != null) {
                        String id = ruleJson.getString("eventId");
                        // 检索注册表，调用转换器，得到对象
                        EventRuleTransform trans = findTransform(id);
                        if (trans != null) {
                            EventRule oRule = trans.transformRule(ruleJson.optJSONObject("options"));
                            // 为 Rule 设置采样率
                            oRule.setGlobalSampleRate(root.getSampleRate());
                            // 将json里的属性赋予 EventRule
                            applyJsonToRule(oRule, ruleJson);
                            root.putRule(id, oRule);
                        } else {
                            // 注册表没找到，则把JSON原样缓存，后续按需填充
                            root.putJsonRule(id, ruleJson);
                        }
                    }

                }
            } // end of if (rules != null ...
        }

        return root;
    }

    /**
     * 将json里的属性赋予 EventRule
     *
     * @param rule EventRule
     * @param json JSONObject
     */
    public static void applyJsonToRule(EventRule rule, JSONObject json) throws JSONException {
        rule.setEventId(json.getString("eventId"));
        // A missing "enable" defaults to false, so a rule without it is disabled.
        rule.setEnable(json.optBoolean("enable"));

        // A per-rule rate is only set when present. Otherwise the rule keeps whatever the
        // transform set.
        if (json.has("sampleRate")) {
            rule.setSampleRate(json.getDouble("sampleRate"));
        }
    }

}
