/*
 * Holds a static list of JDK value classes, filled once in the class initializer. The list covers
 * boxed primitives, atomics, BigDecimal and BigInteger, string builders, URL, URI, UUID, Currency,
 * Locale, InetAddress, BitSet, date and time types, and Class.
 */
package json.adapter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicLongArray;

public final class SimpleTypes {
    /**
     * Public and mutable, kept in insertion order with 33 entries; a contains check scans them
     * linearly.
     */
    public static final ArrayList<Class<?>> classes = new ArrayList<>();

    static {
        classes.add(String.class);
        classes.add(Integer.class);
        classes.add(Boolean.class);
        classes.add(Byte.class);
        classes.add(Short.class);
        classes.add(Long.class);
        classes.add(Double.class);
        classes.add(Float.class);
        // The abstract types Number and Calendar sit alongside concrete subtypes such as Integer
        // and GregorianCalendar, so an exact-class match against Number never matches an Integer.
        classes.add(Number.class);
        classes.add(AtomicInteger.class);
        classes.add(AtomicBoolean.class);
        classes.add(AtomicLong.class);
        classes.add(AtomicLongArray.class);
        classes.add(AtomicIntegerArray.class);
        classes.add(Character.class);
        classes.add(StringBuilder.class);
        classes.add(StringBuffer.class);
        classes.add(BigDecimal.class);
        classes.add(BigInteger.class);
        classes.add(URL.class);
        classes.add(URI.class);
        classes.add(UUID.class);
        classes.add(Currency.class);
        classes.add(Locale.class);
        classes.add(InetAddress.class);
        classes.add(BitSet.class);
        classes.add(Date.class);
        classes.add(GregorianCalendar.class);
        classes.add(Calendar.class);
        classes.add(Time.class);
        // Fully qualified because the simple name Date already refers to the imported
        // java.util.Date.
        classes.add(java.sql.Date.class);
        classes.add(Timestamp.class);
        classes.add(Class.class);
    }
}
