/*
 * Window that replays the dump one frame per paint. Each paint shows the image decoded last time,
 * decodes the next frame, saves it as a numbered tmp PNG and requests a repaint. Once getFrame
 * returns null, the program exits with status 0.
 */
package de.altavo.jsphere;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

public class Win extends JFrame
{
	private static final long serialVersionUID = -9113038312415978154L;
	DataSource dataSource;
	Win(DataSource dataSource, BufferedImage img) {
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        this.dataSource = dataSource;
    	// The two extra pixels leave room for the red one-pixel border drawn around the image.
    	setSize(dataSource.img.getWidth() + 2, dataSource.img.getHeight() + 2);
		try {
			dataSource.open();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.exit(1);
		}
    }
    int index = 0;
    @Override
    public void paint(Graphics g) {
        g.setColor(Color.RED);
    	g.drawRect(0, 0, dataSource.img.getWidth() + 1, dataSource.img.getHeight() + 1);
    	g.drawImage(dataSource.img, 1, 1, null);

    	Frame frm;
		try {
			frm = dataSource.getFrame();
			if (frm != null) {
				dataSource.decodeFrame(frm);
				// Names run tmp0000.png, tmp0001.png and so on.
				String out = String.format("tmp%04d.png", index++);
				ImageIO.write(dataSource.img, "png", new File(out));
				System.out.printf("%s\n", out);
				invalidate();
				repaint();
			} else {
				System.exit(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}
    }
}
