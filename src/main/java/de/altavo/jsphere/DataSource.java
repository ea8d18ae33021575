/*
 * Decodes a screen dump file frame by frame into one reusable grayscale image. After open, each
 * getFrame call reads the next rowCount×colCount bytes, and decodeFrame renders them with the same
 * glyph and dot-stamping scheme as the still-image path. close releases the stream. Every
 * decodeFrame call overwrites the image, so callers must show or save it before decoding the next
 * frame.
 */
package de.altavo.jsphere;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DataSource {
	String fileScreenDump;
	
	byte[] charset;
	int rowCount;
	int colCount;
	int lineSkip;
	
	DataInputStream dscr;
	BufferedImage img;
	
	Pixel pixel = new PixelSet();
	Pixel pixelOff = new PixelOff();
	int scale = 4;
	
	public DataSource(String fileScreenDump, byte[] charset, int rowCount, int colCount, int lineSkip) {
		this.fileScreenDump = fileScreenDump;
		this.charset = charset;
		this.rowCount = rowCount;
		this.colCount = colCount;
		this.lineSkip = lineSkip;
		
		int w = colCount * 8 * scale + pixel.img.getWidth() -1;
		// round the width up to an even number
		w++;
		// Example: an odd 1289 becomes 1290 and stays 1290; an even 1290 becomes 1291 and is
		// masked back to 1290.
		w &= ~1;
		img = new BufferedImage(w,
				(rowCount * lineSkip * 8 -1) * scale + pixel.img.getHeight(),
				BufferedImage.TYPE_BYTE_GRAY);
	}
	
	public void open() throws FileNotFoundException{
		File scr = new File(fileScreenDump);
		dscr = new DataInputStream(new FileInputStream(scr));
	}
	
	/**
	 * 
	 * @return null if the file end is reached
	 * @throws IOException 
	 */
	public Frame getFrame() throws IOException {
		Frame f = new Frame(rowCount, colCount);

		// A zero from available() is taken as end of file; a trailing partial frame instead makes
		// readFully throw EOFException.
		if (dscr.available() != 0) {
			dscr.readFully(f.getData());
		} else {
			return null;
		}
		return f;
	}
	public void close() throws IOException {
		dscr.close();
	}
	public void decodeFrame(Frame frm) {
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0, 0, 0, 255));
		// Clears to black first, because copyImage only ever brightens pixels.
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		byte[] screenData = frm.getData();
		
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
						data *= 2;
					}
				}
			}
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
    	// Works on the raw byte arrays of both grayscale rasters, where each byte is one pixel's
    	// gray level, rather than on getRGB/setRGB.
    	byte[] pixels = ((DataBufferByte)onoff.getRaster().getDataBuffer()).getData();
    	int index = 0;

    	WritableRaster imgRaster = img.getRaster();
    	byte[] imgPixels = ((DataBufferByte)imgRaster.getDataBuffer()).getData();

    	for (int j = 0; j < onoff.getHeight(); j++) {
    		// Row-major offset of the stamp's left edge; the sizes chosen in the constructor keep
    		// every stamp from decodeFrame inside the image.
    		int index2 = (j + y) * imgRaster.getWidth() + x;
    		for (int i = 0; i < onoff.getWidth(); i++) {
    			int rgbc = Byte.toUnsignedInt(pixels[index++]);
    			int rgb2 = Byte.toUnsignedInt(imgPixels[index2]);
    			if (rgbc > rgb2) {
    			    imgPixels[index2] = (byte)rgbc;
    			}
    			index2++;
    		}
    	}
    }
	private void setPixel(BufferedImage onoff, int x, int y) {
		for (int i = 0; i < scale; i++) {
			copyImage(onoff, x * scale + i, y * scale);
		}
	}
}
