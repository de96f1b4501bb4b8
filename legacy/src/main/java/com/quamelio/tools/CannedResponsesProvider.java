package com.quamelio.tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Singleton, przechowuje zapytania odpowiedzi. Mapa <skrot,pełne
 * rozwiniecie> zawiera wiele odpowiedzi na jedno zapytanie.
 * 
 */
public class CannedResponsesProvider {
	/**
	 * Created eagerly at class load, so getInstance never returns null.
	 */
	private static CannedResponsesProvider ourInstance = new CannedResponsesProvider();
	private HashMap<String, ArrayList<String>> responses;

	public static CannedResponsesProvider getInstance() {
		return ourInstance;
	}

	public CannedResponsesProvider() {
		responses = new HashMap<String, ArrayList<String>>();
	}

	/**
	 * Dodaje odpowiedź.
	 * 
	 * @param key
	 *            – zapytanie
	 * @param response
	 *            – odpowiedź
	 */
	public void addResponse(String key, String response) {
		// Keys are stored lowercased, so "Hi" and "hi" share one list. A response already in that
		// list is not added twice.
		if (responses.containsKey(key.toLowerCase())) {
			if (!responses.get(key.toLowerCase()).contains(response)) {
				// nie dodawaj duplicate
				responses.get(key.toLowerCase()).add(response);
			}
		} else {
			ArrayList<String> res = new ArrayList<String>();
			res.add(response);
			responses.put(key.toLowerCase(), res);
		}
	}

	/**
	 * Czyści mapę zapytań.
	 */
	public void clear() {
		// trzeba klucze wymazac
		responses.clear();
	}

	/**
	 * Zwraca zestaw odpowiedzi na dane zapytanie.
	 * 
	 * @param choice
	 *            zapytanie
	 * @return posortowany zestaw odpowiedzi na dane zapytanie.
	 * 
	 */
	public ArrayList<String> getResponse(String choice) {
		// Sorts the stored list in place, so the order inside the map changes too. The key is
		// looked up exactly as given, not lowercased.
		ArrayList<String> list = responses.get(choice);
		Collections.sort(list, new CannedSorter());
		return list;
	}

	/**
	 * Returns the live map, so changes made by callers change this provider.
	 */
	public HashMap<String, ArrayList<String>> getResponses() {
		return responses;
	}

	/**
	 * Zwraca scisle posortowane zapytania.
	 * 
	 * @return array zapytań.
	 */
	public ArrayList<String> getSortedResponses() {
		ArrayList<String> list = new ArrayList<String>(responses.keySet());
		Collections.sort(list, new CannedSorter());
		return list;
	}
}
