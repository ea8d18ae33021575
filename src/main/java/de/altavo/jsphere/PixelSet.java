/*
 * Builds the lit dot image, a 10×10 glow whose brightness falls off with distance from the centre
 * at (5,5).
 */
package de.altavo.jsphere;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class PixelSet extends Pixel {
	int diameter = 10;
	int center = 5;

	void generate_pixel() {
		Graphics2D g = img.createGraphics();
		for(int i = 0; i <= diameter; i++)
			for(int j = 0; j <= diameter; j++)
			{
			  int x = i - center;
			  int y = j - center;
			  
			  double dist = Math.sqrt(x*x + y*y);
			  if (dist < 1.0) {
				  g.setColor(new Color(255, 255, 255));
				  g.drawRect(i, j, 0, 0);
			  } else {
				  // Example: a neighbour at distance 1 gives 255/((1+0.1)×1.5) = 154; the corner
				  // at distance 7.07 gives 23.
				  dist = dist + 0.1;
				  dist = dist * 1.5;
				  int rgb = (int)(255 / dist);
				  g.setColor(new Color(rgb, rgb, rgb));
				  g.drawRect(i, j, 0, 0);
			  }
			}
		g.dispose();
	}

	PixelSet() {
		img = new BufferedImage(diameter, diameter, BufferedImage.TYPE_BYTE_GRAY);
		generate_pixel();
	}

}
