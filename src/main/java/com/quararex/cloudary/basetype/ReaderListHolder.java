package com.quararex.cloudary.basetype;

import java.util.ArrayList;

/**
 * Holds the list by reference, not a copy. It stays null until setItems.
 */
public final class ReaderListHolder {

	final ReaderState owner;

	public ReaderListHolder(ReaderState owner) {
		this.owner = owner;
	}

	public final void setItems(ArrayList items) {
		this.items = items;
	}

	private ArrayList items;
}
