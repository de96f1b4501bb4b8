/*
 * Package-private contract requiring a single no-argument removeObserver method.
 */
package com.quamelio.gui;

interface ObservableAdapter {
	void removeObserver();
}
