package app.gson;

/**
 * 解析异常回调
 */
public interface ParseExceptionCallback {
}
