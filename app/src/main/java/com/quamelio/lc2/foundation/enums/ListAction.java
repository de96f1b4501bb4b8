/*
 * Int codes for the changes a list can be asked to make, with Type marking ints that lint should
 * limit to these four codes.
 */
package com.quamelio.lc2.foundation.enums;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ListAction {
    int ADD = 0;
    int REMOVE = 1;
    int CLEAR_ALL = 2;
    int SCROLL_TO_TOP = 3;


    @IntDef({ADD,
            REMOVE,
            SCROLL_TO_TOP,
            CLEAR_ALL})
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }
}
