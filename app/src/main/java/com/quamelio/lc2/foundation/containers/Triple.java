/*
 * Immutable holder for three values of unrelated types, read back through getters. Unlike
 * Quadruple, it has no null check.
 */
package com.quamelio.lc2.foundation.containers;

public class Triple<T1, T2, T3> {
    private final T1 first;
    private final T2 second;
    private final T3 third;

    public Triple(T1 first, T2 second, T3 third) {
        this.first = first;
        this.second = second;
        this.third = third;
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
}
