package com.quamelio.model;

import com.quamelio.R;

import java.util.Locale;

/**
 * Country flag and name for a visitor's country code. Every code shares one placeholder flag.
 */
public class Flags {

	private static final Flags ourInstance = new Flags();

	public static Flags getInstance() {
		return ourInstance;
	}

	public int getCountryFlag(String countryCode) {
		return R.drawable.flag;
	}

	/**
	 * Returns null for a missing code, so the caller hides the row.
	 */
	public String getCountryName(String countryCode) {
		if (countryCode == null || countryCode.trim().equals(""))
			return null;
		return new Locale("", countryCode.trim()).getDisplayCountry(Locale.ENGLISH);
	}
}
