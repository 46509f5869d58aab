/*
 * Generic class whose update has an empty body, so calls do nothing unless overridden.
 */
package app.core;

import java.util.ArrayList;

public class Sink<T> {
    public void update(boolean reset, ArrayList data) {
    }
}
