/*
 * Adds nothing to DefaultItemAnimator and inherits all of its behavior.
 */
package com.quamelio.lc2.compkit.itemanimators;

public class ConversationItemAnimator extends androidx.recyclerview.widget.DefaultItemAnimator {
}
