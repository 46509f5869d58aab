package app.logger;

/** Log tag wrapper class */
public final class LogTag {

  /** Tag name */
  public String name;

  public LogTag(String tag) {
    this.name = tag;
    // A null tag is replaced with "default"; an empty tag is kept as given.
    if (tag == null) {
      this.name = "default";
    }
  }
}
