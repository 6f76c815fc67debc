/*
 * Exposes Comparator's static factory methods as static methods of a final class. Each one passes
 * its arguments unchanged to the matching Comparator call and returns that result using raw types.
 * The class holds no state, so its methods can be called in any order.
 */
package java.util;

import java.util.function.Function;
import java.util.function.ToDoubleFunction;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;

public final class Comparator$_DC
{
    /**
     * Keys pulled out by the extractor are ordered by the given comparator rather than by their
     * natural order.
     */
    public static Comparator  comparing(Function  k, Comparator  v) { return Comparator.comparing(k, v); };
    public static Comparator  comparingDouble(ToDoubleFunction  k) { return Comparator.comparingDouble(k); };
    public static Comparator  comparingInt(ToIntFunction  k) { return Comparator.comparingInt(k); };
    public static Comparator  comparingLong(ToLongFunction  k) { return Comparator.comparingLong(k); };
    public static Comparator  naturalOrder() { return Comparator.naturalOrder(); };
    public static Comparator  nullsFirst(Comparator  k) { return Comparator.nullsFirst(k); };
    public static Comparator  nullsLast(Comparator  k) { return Comparator.nullsLast(k); };
    public static Comparator  reverseOrder() { return Comparator.reverseOrder(); };
};
