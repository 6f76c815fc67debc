/*
 * Each static method forwards to the DoubleStream factory with the same name and arguments, and
 * returns its stream unchanged.
 */
package java.util.stream;

import java.util.function.DoubleSupplier;
import java.util.function.DoubleUnaryOperator;

public final class DoubleStream$_DC {

    public static DoubleStream empty() {
        return DoubleStream.empty();
    }

    public static DoubleStream generate(DoubleSupplier s) {
        return DoubleStream.generate(s);
    }

    /**
     * Yields seed, f(seed), f(f(seed)) and so on without end, so callers must bound it, for
     * example with limit.
     */
    public static DoubleStream iterate(double seed, DoubleUnaryOperator f) {
        return DoubleStream.iterate(seed, f);
    }

    public static DoubleStream of(double t) {
        return DoubleStream.of(t);
    }

    public static DoubleStream of(double[] values) {
        return DoubleStream.of(values);
    }
}
