/*
 * Each static method forwards to the LongStream factory with the same name and arguments, and
 * returns its stream unchanged.
 */
package java.util.stream;

import java.util.function.LongSupplier;
import java.util.function.LongUnaryOperator;

public final class LongStream$_DC {

    /**
     * The result yields every element of a, then every element of b.
     */
    public static LongStream concat(LongStream a, LongStream b) {
        return LongStream.concat(a, b);
    }

    public static LongStream empty() {
        return LongStream.empty();
    }

    public static LongStream generate(LongSupplier s) {
        return LongStream.generate(s);
    }

    public static LongStream iterate(long seed, LongUnaryOperator f) {
        return LongStream.iterate(seed, f);
    }

    public static LongStream of(long t) {
        return LongStream.of(t);
    }

    public static LongStream of(long[] values) {
        return LongStream.of(values);
    }

    /**
     * The end is excluded: range(1, 4) yields 1, 2, 3, and a start at or past the end gives an
     * empty stream.
     */
    public static LongStream range(long startInclusive, long endExclusive) {
        return LongStream.range(startInclusive, endExclusive);
    }

    /**
     * The end is included: rangeClosed(1, 4) yields 1 to 4, and the stream is empty only when
     * start exceeds end.
     */
    public static LongStream rangeClosed(long startInclusive, long endInclusive) {
        return LongStream.rangeClosed(startInclusive, endInclusive);
    }
}
