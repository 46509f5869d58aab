/*
 * Marker interface with no methods, implemented by NoOpTracker and TrackerManager.
 */
package tracker;

public interface TrackerProvider {

}
