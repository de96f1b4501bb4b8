/*
 * Shows canned responses on two levels: first the sorted list of keys with a filter box, then the
 * responses stored under the chosen key. Tapping a key switches the list to its responses, and
 * tapping a response returns it under the extra "result" with result code 5 and finishes. The init
 * flag records which level is shown, and a key press on the second level returns to the key list
 * instead of leaving.
 */
package com.quamelio.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.quamelio.R;
import com.quamelio.tools.CannedResponsesProvider;

import java.util.ArrayList;

public class CannedResponse extends Activity implements
		AdapterView.OnItemClickListener, TextWatcher {

	private ListView list;
	private Intent intent;
	private Object[] crList;
	private ArrayAdapter<Object> adapter;
	private boolean init = false;
	private EditText criteriaET;
	ArrayList<String> crListFiltered;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.canned_responses);

		intent = getIntent();
		criteriaET = (EditText) findViewById(R.id.cannedET);
		criteriaET.addTextChangedListener(this);

		list = (ListView) findViewById(R.id.cannedList);
		list.setCacheColorHint(0);

		// Only an explicit "init" extra of true shows the key list; otherwise the list opens on
		// the responses under the "key" extra.
		init = intent.getBooleanExtra("init", true);
		if (intent.hasExtra("init") && intent.getBooleanExtra("init", true)) {
			criteriaET.setVisibility(View.VISIBLE);
			crList = CannedResponsesProvider.getInstance().getSortedResponses()
					.toArray();
		} else {
			criteriaET.setVisibility(View.GONE);
			crList = CannedResponsesProvider.getInstance()
					.getResponse(intent.getStringExtra("key")).toArray();
		}

		adapter = new ArrayAdapter<Object>(this,
				android.R.layout.simple_list_item_1, crList);

		list.setTextFilterEnabled(true);

		list.setOnItemClickListener(this);
		list.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// At the key level, position indexes the filtered list when filter text is present, since
		// that is what the adapter shows; if that lookup fails it falls back to the unfiltered
		// array.
		if (init) {
			if (criteriaET.getText().toString() == null
					|| criteriaET.getText().toString().trim().equals("")) {
				crList = CannedResponsesProvider.getInstance()
						.getResponse((String) crList[position]).toArray();
			} else {
				try {
					crList = CannedResponsesProvider.getInstance()
							.getResponse(crListFiltered.get(position)).toArray();
				} catch (Exception e) {
					crList = CannedResponsesProvider.getInstance()
							.getResponse((String) crList[position]).toArray();
				}
			}

			init = false;
			adapter = new ArrayAdapter<Object>(this,
					android.R.layout.simple_list_item_1, crList);
			criteriaET.setVisibility(View.GONE);
			list.setAdapter(adapter);
		} else {
			setResult(5,
					new Intent().putExtra("result", (String) crList[position]));
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int key, KeyEvent ev) {
		boolean returnValue = true;
		// At the key level the default key handling runs after an empty result is set; at the
		// response level any key returns to the key list and drops the filtered list.
		if (init) {
			setResult(5, new Intent().putExtra(
					"result", ""));
			returnValue = super.onKeyDown(key, ev);
		} else {
			init = true;
			crListFiltered = null;
			criteriaET.setVisibility(View.VISIBLE);
			crList = CannedResponsesProvider.getInstance().getSortedResponses()
					.toArray();
			adapter = new ArrayAdapter<Object>(this,
					android.R.layout.simple_list_item_1, crList);
			list.setAdapter(adapter);
		}
		return returnValue;
	}

	@Override
	public void afterTextChanged(Editable editable) {
		if (criteriaET.getText().toString() != null
				|| !criteriaET.getText().toString().equals("")) {
			// Matches by substring against the lowercased filter text, so the match ignores case
			// only for keys stored in lower case.
			crListFiltered = new ArrayList();
			for (Object text : crList) {
				String c = (String) text;
				if (c.contains(criteriaET.getText().toString().toLowerCase())) {
					crListFiltered.add(c);
				}
			}
			// The adapter is rebuilt over the matches while crList keeps the unfiltered keys,
			// which onItemClick uses for its fallback.
			adapter = new ArrayAdapter<Object>(this,
					android.R.layout.simple_list_item_1,
					crListFiltered.toArray());
			list.setAdapter(adapter);
		} else {
			init = true;
			crList = CannedResponsesProvider.getInstance().getSortedResponses()
					.toArray();
			adapter = new ArrayAdapter<Object>(this,
					android.R.layout.simple_list_item_1, crList);
			list.setAdapter(adapter);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
