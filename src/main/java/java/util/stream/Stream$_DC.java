/*
 * Forwards Stream's static factories through static methods of a final class that use raw types
 * and add no state or checks.
 */
package java.util.stream;

import java.util.function.Supplier;
import java.util.function.UnaryOperator;

public final class Stream$_DC
{
    public static Stream  concat(Stream  k, Stream  v) { return Stream.concat(k, v); };
    public static Stream  empty() { return Stream.empty(); };
    public static Stream  generate(Supplier  k) { return Stream.generate(k); };
    public static Stream  iterate(Object  k, UnaryOperator  v) { return Stream.iterate(k, v); };
    /**
     * This overload streams one object, while the array overload streams the array's elements.
     */
    public static Stream  of(Object  k) { return Stream.of(k); };
    public static Stream  of(Object[] k) { return Stream.of(k); };
};
