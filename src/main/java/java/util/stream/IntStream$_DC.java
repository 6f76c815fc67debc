/*
 * Forwards IntStream's static factories through same-named static methods of a final class,
 * passing arguments straight through and keeping no state.
 */
package java.util.stream;

import java.util.function.IntSupplier;
import java.util.function.IntUnaryOperator;

public final class IntStream$_DC
{
    public static IntStream  concat(IntStream  k, IntStream  v) { return IntStream.concat(k, v); };
    public static IntStream  empty() { return IntStream.empty(); };
    public static IntStream  generate(IntSupplier  k) { return IntStream.generate(k); };
    public static IntStream  iterate(int k, IntUnaryOperator  v) { return IntStream.iterate(k, v); };
    public static IntStream  of(int k) { return IntStream.of(k); };
    public static IntStream  of(int[] k) { return IntStream.of(k); };
    /**
     * range leaves out its upper bound and rangeClosed includes it, so range(1, 4) yields 1, 2, 3
     * and rangeClosed(1, 4) adds 4.
     */
    public static IntStream  range(int k, int v) { return IntStream.range(k, v); };
    public static IntStream  rangeClosed(int k, int v) { return IntStream.rangeClosed(k, v); };
};
