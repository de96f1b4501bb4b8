/*
 * Joins several adapters into one list, showing each section as a header row followed by its
 * adapter's rows. Positions are flat: a section takes its adapter's count plus one. With section A
 * of 2 rows and B of 1 row, position 0 is A's header, 1–2 are A's rows, 3 is B's header and 4 is
 * B's row. Each method walks the sections in insertion order, subtracting each size until the
 * position falls inside one; past the end it returns null or -1.
 */
package com.quamelio.gui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A list of sections, each a header row followed by the rows of its own adapter.
 */
public class SeparatedListAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;
	/**
	 * Insertion order must match headers, whose index is the section number that getView passes to
	 * it.
	 */
	private final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
	private final ArrayAdapter<String> headers;

	public SeparatedListAdapter(Context context, int headerLayoutRes) {
		headers = new ArrayAdapter<String>(context, headerLayoutRes);
	}

	public void addSection(String header, Adapter adapter) {
		headers.add(header);
		sections.put(header, adapter);
	}

	public Object getItem(int position) {
		for (Map.Entry<String, Adapter> section : sections.entrySet()) {
			int size = section.getValue().getCount() + 1;
			if (position == 0)
				return section.getKey();
			if (position < size)
				return section.getValue().getItem(position - 1);
			position -= size;
		}
		return null;
	}

	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections.values())
			total += adapter.getCount() + 1;
		return total;
	}

	@Override
	public int getViewTypeCount() {
		int total = 1;
		for (Adapter adapter : sections.values())
			total += adapter.getViewTypeCount();
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the header type. Each section's own types are shifted past all earlier
		// sections, so recycled views never cross sections. Example: A with 1 type and B with 2
		// give A's rows type 1 and B's rows type 2 or 3.
		int type = 1;
		for (Adapter adapter : sections.values()) {
			int size = adapter.getCount() + 1;
			if (position == 0)
				return TYPE_HEADER;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be selected or clicked.
		return getItemViewType(position) != TYPE_HEADER;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionNumber = 0;
		for (Adapter adapter : sections.values()) {
			int size = adapter.getCount() + 1;
			if (position == 0)
				return headers.getView(sectionNumber, convertView, parent);
			if (position < size)
				return adapter.getView(position - 1, convertView, parent);
			position -= size;
			sectionNumber++;
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}
}
