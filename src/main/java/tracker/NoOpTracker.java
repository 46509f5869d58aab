/*
 * Empty TrackerProvider implementation; TrackerManager's constructor creates one and discards it.
 */
package tracker;

public final class NoOpTracker implements TrackerProvider {
}
