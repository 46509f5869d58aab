/*
 * Immutable pair of a name and a timestamp whose string form is just the name.
 */
package app.event;

/**
 * 这个类  有两个定义好的成员变量
 * */
public final class NamedStamp {
    public final String name;
    public final long timestamp;

    public NamedStamp(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

    @Override
    public final String toString() {
        return name;
    }
}
