/*
 * Base type holding the grayscale dot image that subclasses build.
 */
package de.altavo.jsphere;

import java.awt.image.BufferedImage;

public class Pixel {

	BufferedImage img;
	Pixel() {
	}

}
