/*
 * Contract for reporting analytics: named events with values, start, stage, stop and end timing
 * calls with elapsed milliseconds, numeric statistics, business dimension maps for plain, A/B test
 * and stage records, and properties.
 */
package tracker;

import java.util.Map;

public interface Analytics {

    void onEvent(String eventName, Object value);

    void onStart(String event);

    void onStart();

    void onStage(String stageName, long elapsedMillis);

    void onStop();

    void onEnd();

    void addStatistic(String stageName, double value);

    void addBiz(String eventName, Map<String, Object> bizDimensions);

    void addBizAbTest(String eventName, Map<String, Object> bizDimensions);

    void addBizStage(String eventName, Map<String, Object> bizDimensions);

    void addProperty(String key, Object value);
}
