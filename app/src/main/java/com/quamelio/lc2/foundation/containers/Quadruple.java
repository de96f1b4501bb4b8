/*
 * Immutable holder for four values of unrelated types. The fields are final and set only in the
 * constructor, and isOk lets a caller reject the whole group in one step when any value is
 * missing.
 */
package com.quamelio.lc2.foundation.containers;

public class Quadruple<T1, T2, T3, T4> {
    private final T1 first;
    private final T2 second;
    private final T3 third;
    private final T4 fourth;

    public Quadruple(T1 first, T2 second, T3 third, T4 fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public T1 getFirst() {
        return first;
    }

    public T2 getSecond() {
        return second;
    }

    public T3 getThird() {
        return third;
    }

    public T4 getFourth() {
        return fourth;
    }

    /**
     * True only when all four elements are non-null.
     */
    public boolean isOk() {
        return first != null && second != null && third != null && fourth != null;
    }
}
