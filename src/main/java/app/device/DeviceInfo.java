/*
 * Mutable holder for a device's OpenGL version and score, both zero by default.
 */
package app.device;

public final class DeviceInfo {
    // 设备mOpenGLVersion版本
    public float mOpenGLVersion = 0f;
    //得分
    public int mScore = 0;
}
