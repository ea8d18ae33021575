/*
 * Holds one screen of character codes, one byte per cell, row-major.
 */
package de.altavo.jsphere;

public class Frame {

	byte[] screenData;

	public Frame(int rowCount, int colCount) {
		screenData = new byte[rowCount * colCount];
	}
	
	public byte[] getData() {
		return screenData;
	}
}
