/*
 * Holds a shared compiled pattern that matches runs of tabs, carriage returns and line feeds.
 */
package app.codec;

import java.util.regex.Pattern;

public final class Whitespace {

    public static final Pattern WHITESPACE = Pattern.compile("([\t\r\n])+");
}
