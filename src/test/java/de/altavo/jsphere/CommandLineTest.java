package de.altavo.jsphere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The three jobs of the program: a dump's first frame as PNG, the dump played in a window, and the
 * refusal of bad arguments.
 */
public class CommandLineTest {
	/** Glyph 1: only the top-left dot lit. Glyph 2: all dots lit. */
	private static final int DOT = 1;
	private static final int BLOCK = 2;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesFirstFrameAsPng() throws Exception {
		File charset = charset();

		// 32X32: dot (x, y) of the text screen has its stamp centre at (x*4 + 5, y*4 + 5).
		byte[] frame = new byte[32 * 32];
		frame[0] = DOT;
		frame[1 * 32 + 2] = DOT; // row 1, column 2
		File out = new File(tmp.getRoot(), "out.png");
		new CommandLine(new String[] { "32X32", charset.getPath(), write(frame).getPath(), out.getPath() });
		BufferedImage img = ImageIO.read(out);
		assertEquals(1033, img.getWidth());
		assertEquals(1030, img.getHeight());
		assertEquals(255, gray(img, 5, 5));
		assertUnlit(img, 7 * 4 + 5, 5); // the top bit is the leftmost dot, not the rightmost
		assertEquals(255, gray(img, 16 * 4 + 5, 8 * 4 + 5));
		assertUnlit(img, 8 * 4 + 5, 16 * 4 + 5); // row-major: not row 2, column 1
		assertUnlit(img, 200, 501); // code 0 is unlit: the 0xFF header was skipped

		// 64X16X2: dot rows 8 to 15 after each text row hold only unlit dots.
		byte[] blocks = new byte[64 * 16];
		Arrays.fill(blocks, (byte) BLOCK);
		out = new File(tmp.getRoot(), "band.png");
		new CommandLine(new String[] { "64X16X2", charset.getPath(), write(blocks).getPath(), out.getPath() });
		img = ImageIO.read(out);
		assertEquals(2057, img.getWidth());
		assertEquals(1030, img.getHeight());
		for (int y = 0; y < 8; y++) {
			assertEquals(255, gray(img, 5, y * 4 + 5));
			assertUnlit(img, 5, (y + 8) * 4 + 5);
		}
		assertEquals(255, gray(img, 5, 16 * 4 + 5));
	}

	@Test
	public void playsDumpInWindow() throws Exception {
		// Frame k shows the dot in column k only.
		byte[][] frames = new byte[3][32 * 32];
		for (int k = 0; k < 3; k++) {
			frames[k][k] = DOT;
		}
		File work = tmp.newFolder("work");
		assertEquals(0, run(work, "32X32", charset().getPath(), write(frames).getPath()));
		for (int k = 0; k < 3; k++) {
			BufferedImage img = ImageIO.read(new File(work, String.format("tmp%04d.png", k)));
			for (int col = 0; col < 3; col++) {
				int gray = gray(img, col * 32 + 5, 5);
				assertTrue("frame " + k + ", column " + col + ": " + gray, (col == k) == (gray == 255));
			}
		}
		assertFalse(new File(work, "tmp0003.png").exists());
	}

	@Test
	public void refusesBadArguments() throws Exception {
		String charset = charset().getPath();
		String dump = write(new byte[80 * 25]).getPath();
		String[][] calls = { { "32X32", charset }, { "80X25", charset, dump, "out.png" } };
		for (String[] args : calls) {
			File work = tmp.newFolder();
			assertEquals(1, run(work, args));
			assertTrue(new String(Files.readAllBytes(log(work).toPath()), "UTF-8").contains("Aufruf"));
			assertEquals(0, work.list().length);
		}
		// A missing or too short charset fails, with no PNG drawn from zeroed glyphs.
		for (String bad : new String[] { "missing.z80", write(new byte[32 + 2047]).getPath() }) {
			File work = tmp.newFolder();
			assertEquals(1, run(work, "32X32", bad, dump, "out.png"));
			assertEquals(0, work.list().length);
		}
	}

	/** Runs the program in a child JVM in the folder work, its output in work.log beside it. */
	private static int run(File work, String... args) throws IOException, InterruptedException {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), CommandLine.class.getName()));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).directory(work).redirectErrorStream(true)
				.redirectOutput(log(work)).start();
		if (!p.waitFor(60, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new AssertionError("the program did not end");
		}
		return p.exitValue();
	}

	private static File log(File work) {
		return new File(work.getParentFile(), work.getName() + ".log");
	}

	/** A charset whose header is all 0xFF, with the glyphs DOT and BLOCK. */
	private File charset() throws IOException {
		byte[] data = new byte[32 + 2048];
		Arrays.fill(data, 0, 32, (byte) 0xFF);
		data[32 + DOT * 8] = (byte) 0x80;
		Arrays.fill(data, 32 + BLOCK * 8, 32 + BLOCK * 8 + 8, (byte) 0xFF);
		return write(data);
	}

	/** A new file holding the given pieces one after another, such as the frames of a dump. */
	private File write(byte[]... pieces) throws IOException {
		File file = tmp.newFile();
		FileOutputStream out = new FileOutputStream(file);
		for (byte[] piece : pieces) {
			out.write(piece);
		}
		out.close();
		return file;
	}

	private static int gray(BufferedImage img, int x, int y) {
		return img.getRaster().getSample(x, y, 0);
	}

	/** An unlit dot's centre: gray 40, a little more beside a lit dot, but far below 255. */
	private static void assertUnlit(BufferedImage img, int x, int y) {
		int gray = gray(img, x, y);
		assertTrue("(" + x + ", " + y + ") is " + gray, gray >= 40 && gray < 64);
	}
}
