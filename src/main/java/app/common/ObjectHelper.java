package app.common;

import java.util.Arrays;
import java.util.Objects;

public final class ObjectHelper {

    /** Null-safe equality. */
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /** Hash of the values in order; null counts as 0. */
    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }
}
