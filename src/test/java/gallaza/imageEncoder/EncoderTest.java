/*
 * Tests Encoder.encode and decode directly. Empty text gives a 1 by 1 image that decodes to an
 * empty string. Text with an empty line and a trailing newline must survive a round trip through a
 * PNG file.
 */
package gallaza.imageEncoder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class EncoderTest {

	@TempDir
	Path tmp;

	@Test
	public void emptyTextGivesOnePixel() {
		BufferedImage bi = Encoder.encode("");
		assertEquals(1, bi.getWidth());
		assertEquals(1, bi.getHeight());
		assertEquals("", Encoder.decode(bi));
	}

	@Test
	public void linesComeBackThroughAPngFile() throws Exception {
		// "ab\n" fills a whole pixel, "\n" is an empty line and the text ends with a newline.
		String text = "ab\n\nabcdefgh\n";
		File png = tmp.resolve("t.png").toFile();
		ImageIO.write(Encoder.encode(text), "png", png);
		assertEquals(text, Encoder.decode(ImageIO.read(png)));
	}

	@Test
	public void decodeBreaksRowsOfAForeignImage() {
		BufferedImage bi = new BufferedImage(1, 2, BufferedImage.TYPE_INT_RGB);
		// A character is placed in the red byte and another in the green byte, leaving blue zero;
		// each row is expected to come back as one line.
		bi.setRGB(0, 0, 'a' << 16 | 'b' << 8);
		bi.setRGB(0, 1, 'a' << 16 | 'b' << 8);
		assertEquals("ab\nab", Encoder.decode(bi));
	}
}
