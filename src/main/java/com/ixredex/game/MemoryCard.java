package com.ixredex.game;

/**
 * One card of the deck: its position in the deck, its face drawable and its pair number.
 */
public class MemoryCard {

	private final int mPosition;

	private final int mDrawable;

	private final int mNumber;

	/**
	 * Immutable once built; the cards of one pair carry the same number.
	 */
	public MemoryCard(final int pPosition, final int pDrawable, final int pNumber) {
		this.mPosition = pPosition;
		this.mDrawable = pDrawable;
		this.mNumber = pNumber;
	}

	public int getPosition() {
		return mPosition;
	}

	public int getDrawable() {
		return mDrawable;
	}

	public int getNumber() {
		return mNumber;
	}
}
