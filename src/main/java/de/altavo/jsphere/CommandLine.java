/*
 * Renders a screen dump as a simulated dot-matrix display. The format argument sets the grid, and
 * a 2048-byte character set is loaded from after its 32-byte header. The first screen of the dump
 * is then drawn by stamping a bright or dim dot image for each glyph bit. With a fourth argument
 * the picture is saved as PNG; otherwise a Win window replays all frames through the DataSource
 * built here.
 */
package de.altavo.jsphere;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

public class CommandLine {
	private static final int ARG_FORMAT = 0;
	private static final int ARG_CHARSET = 1;
	private static final int ARG_SCREEN_DUMP = 2;
	private static final int ARG_PNG_OUT = 3;

	int rowCount = 32;
	int colCount = 32;
	/**
	 * Vertical spacing factor: each character row takes lineSkip × 8 dot lines, and any extra
	 * lines are drawn as unlit dots.
	 */
	int lineSkip = 1;
	
	byte[] charset;
	byte[] screenData;
	DataSource dataSource;
	BufferedImage img;
	
	Pixel pixel = new PixelSet();
	Pixel pixelOff = new PixelOff();
	/**
	 * Dot cells are scale image pixels apart while the stamped dot images are 10 pixels wide, so
	 * neighbouring dots overlap.
	 */
	int scale = 4;
	
	public static void main(String[] args) {
		new CommandLine(args);
	}
	
	CommandLine(String[] args) {
		
		if (args.length < 3) {
			usage();
			System.exit(1);
		}

		if (args[ARG_FORMAT].equals("32X32")) {
			colCount = 32;
			rowCount = 32;
			lineSkip = 1;
		} else
		if (args[ARG_FORMAT].equals("40X20")) {
			colCount = 40;
			rowCount = 20;
			lineSkip = 1;
		} else
		if (args[ARG_FORMAT].equals("40X24")) {
			colCount = 40;
			rowCount = 24;
			lineSkip = 1;
		} else
		if (args[ARG_FORMAT].equals("40X25")) {
			colCount = 40;
			rowCount = 25;
			lineSkip = 1;
		} else
		if (args[ARG_FORMAT].equals("40X32")) {
			colCount = 40;
			rowCount = 32;
			lineSkip = 1;
		} else
		if (args[ARG_FORMAT].equals("64X16X2")) {
			colCount = 64;
			rowCount = 16;
			lineSkip = 2;
		} else {
			usage();
			System.exit(1);
		}

		charset = new byte[2048];
		screenData = new byte[rowCount * colCount];
		
		try {
			File file = new File(args[ARG_CHARSET]);
			DataInputStream dis = new DataInputStream(new FileInputStream(file));
			// skip the 32 byte header in front of the charset
			dis.skip(32);
			// If fewer than 2048 bytes follow the header, readFully throws an IOException and the
			// program exits.
			dis.readFully(charset);
			dis.close();

			dataSource = new DataSource(args[ARG_SCREEN_DUMP], charset, rowCount, colCount, lineSkip);

			File scr = new File(args[ARG_SCREEN_DUMP]);
			DataInputStream dscr = new DataInputStream(new FileInputStream(scr));
			// Only the first screen is read here, and a shorter dump also ends the program;
			// DataSource reopens the file to read every frame.
			dscr.readFully(screenData);
			dscr.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			System.exit(1);
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}
		
		// For 32X32 the width is 32×8×4 + 10 − 1 = 1033 and the height is (32×8 − 1)×4 + 10 =
		// 1030, so the last stamped dot still fits.
		img = new BufferedImage(colCount * 8 * scale + pixel.img.getWidth() -1,
				(rowCount * lineSkip * 8 -1) * scale + pixel.img.getHeight(),
				BufferedImage.TYPE_BYTE_GRAY);
		drawImage();

		if (args.length > ARG_PNG_OUT) {
			/// Save as PNG
	        String out = args[ARG_PNG_OUT];
	        try {
	        	ImageIO.write(img, "png", new File(out));
		        System.out.printf("Ausgabe ist \"%s\".\n", out);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
		    SwingUtilities.invokeLater(new Runnable() {
		        @Override
		        public void run() {
					Win app = new Win(dataSource, img);
		            app.setVisible(true);
		        }
		    });
		}
	}
	
	private void drawImage() {
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0, 0, 0, 255));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		
		for (int row = 0; row < rowCount; row ++) {
			for (int col = 0; col < colCount; col ++) {
				byte c = screenData[row * colCount + col];
				for (int y = 0; y < 8; y ++) {
					byte data = charset[(c & 0xff) * 8 + y];
					for (int x = 0; x < 8; x ++) {
						if ((data & 0x80) != 0) {
							setPixel(pixel.img, col * 8 + x, row * lineSkip * 8 + y);
						} else {
							setPixel(pixelOff.img, col * 8 + x, row * 8 * lineSkip + y);
						}
						// Shifts the next bit into the 0x80 position; the byte wraps, which the
						// sign-independent mask test ignores.
						data *= 2;
					}
				}
			}
			// For 64X16X2 the second line slot of each text row is filled with eight lines of
			// unlit dots.
			if (lineSkip > 1)
				for (int col = 0; col < colCount; col ++) {
					for (int y = 0; y < 8; y ++) {
						for (int x = 0; x < 8; x ++) {
							setPixel(pixelOff.img, col * 8 + x, row * 8 * lineSkip + y + 8);
						}
					}
				}
		}
		g.dispose();
	}
    void copyImage(BufferedImage onoff, int x, int y) {
    	for (int j = 0; j < onoff.getHeight(); j++) {
    		for (int i = 0; i < onoff.getWidth(); i++) {
    			// In a grayscale image the low byte is the gray level; only a brighter value is
    			// written, so overlapping dots blend by maximum.
    			int rgbc = onoff.getRGB(i, j) &0xff;
    			int rgb2 = img.getRGB(i + x, j + y) &0xff;
    			if (rgbc > rgb2) {
    				rgbc = Math.min(255, rgbc);
    				img.setRGB(i + x, j + y, rgbc | (rgbc*256) | (rgbc*256*256));
    			}
    		}
    	}
    }

	/**
	 * Stamps the dot image scale times, shifted right by 0 to scale−1 pixels, which widens each
	 * dot horizontally.
	 */
	private void setPixel(BufferedImage onoff, int x, int y) {
		for (int i = 0; i < scale; i++) {
			copyImage(onoff, x * scale + i, y * scale);
		}
	}

	private static void usage() {
		System.out.printf("Konvertiert Byte-Daten der Bildschirmausgabe in eine Grafik.\n");
		System.out.printf("Aufruf: \n");
		System.out.printf("  java -jar screen2png.jar 32X32|40X25|40X32|64X16X2 zg_1013_orig.z80 screen.txt [out.png]\n");
	}
}
