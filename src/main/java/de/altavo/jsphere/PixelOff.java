/*
 * Builds the dim dot image for unlit pixels: a black 10×10 square with a three-pixel vertical mark
 * at the centre, gray 40 in the middle and 30 above and below.
 */
package de.altavo.jsphere;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class PixelOff extends Pixel {
	int diameter = 10;
	int center = 5;

	void generate_pixel() {
		Graphics2D g = img.createGraphics();
		for(int x = 0; x < 1; x ++) {
			g.setColor(new Color(40, 40, 40));
			g.drawRect(center + x, center, 0, 0);
			g.setColor(new Color(30, 30, 30));
			g.drawRect(center + x, center - 1, 0, 0);
			g.drawRect(center + x, center + 1, 0, 0);
			
		}
		g.dispose();
	}

	PixelOff() {
		img = new BufferedImage(diameter, diameter, BufferedImage.TYPE_BYTE_GRAY);
		generate_pixel();
	}

}
