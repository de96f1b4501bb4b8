/*
 * Holds an immutable pair of values that can be compared for equality, hashed and ordered.
 * Equality and hash code treat two nulls as equal. Ordering compares the first elements, and only
 * on a tie the second ones, through a helper that puts null before any non-null value.
 */
package com.quamelio.lc2.foundation.containers;

import com.quamelio.lc2.foundation.helpers.CompareHelper;

public class Tuple<T1, T2> implements Comparable<Tuple<T1, T2>> {
    private final T1 first;
    private final T2 second;

    public Tuple(T1 first, T2 second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing exact classes rather than using instanceof means an instance of a subclass
        // never equals a plain Tuple.
        if (obj == null || Tuple.class != obj.getClass()) return false;

        Tuple pair = (Tuple) obj;

        //noinspection SimplifiableIfStatement
        if (first != null ? !first.equals(pair.first) : pair.first != null) return false;
        return second != null ? second.equals(pair.second) : pair.second == null;

    }

    public T1 getFirst() {
        return first;
    }

    public T2 getSecond() {
        return second;
    }

    @Override
    public int hashCode() {
        int result = first != null ? first.hashCode() : 0;
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return result;
    }

    /**
     * True only when both elements are non-null.
     */
    public boolean isOk() {
        return first != null && second != null;
    }

    @Override
    public int compareTo(Tuple<T1, T2> another) {
        int result = compareElements(first, another.first);
        if (result != 0) return result;
        return compareElements(second, another.second);
    }

    @SuppressWarnings("unchecked")
    private static int compareElements(Object a, Object b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        // Elements of the same Comparable class use their natural order. Anything else, such as an
        // Integer against a Long, falls back to ordering by hash code, so two unequal values with
        // the same hash compare as 0.
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return CompareHelper.compare(a.hashCode(), b.hashCode());
    }
}
