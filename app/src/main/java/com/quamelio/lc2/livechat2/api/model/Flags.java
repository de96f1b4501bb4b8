package com.quamelio.lc2.livechat2.api.model;

import androidx.annotation.DrawableRes;

import com.quamelio.lc2.R;

/**
 * Country flag icons. Every country code, including null, gets the same placeholder flag.
 */
public class Flags {

    private static Flags INSTANCE;

    public static synchronized Flags getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Flags();
        }
        return INSTANCE;
    }

    @DrawableRes
    public int getCountryFlag(String countryCode) {
        return R.drawable.flag;
    }
}
