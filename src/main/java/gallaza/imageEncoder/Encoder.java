package gallaza.imageEncoder;

import java.awt.image.BufferedImage;

/**
 * Stores text in an RGB image. Each pixel carries up to three characters, one per channel, and
 * each text line gets its own row.
 */
public class Encoder {

	public static BufferedImage encode(String strToEnc) {
		char[] chars = strToEnc.toCharArray();
		int lines = 0;
		int longestLine = 0;
		int currLen = 0;
		// currLen counts the newline too, so "abcd\n" has length 5 and needs ceil(5/3) = 2 pixels.
		for (char chr : chars) {
			// A channel holds one byte, so a character code above 255 would spill into its neighbour.
			if (chr > 255) {
				throw new IllegalArgumentException("'" + chr + "' does not fit in a colour channel.");
			}
			currLen++;
			if (currLen > longestLine) {
				longestLine = currLen;
			}
			if (chr == '\n') {
				currLen = 0;
				lines++;
			}
		}
		// in case string is empty
		if (longestLine < 1) {
			longestLine = 1;
		}
		// BufferedImage rejects zero sizes, so an empty string gives a 1x1 black image. For
		// example, "abcd\nef" gives a 2x2 image.
		BufferedImage bi = new BufferedImage(divByThree(longestLine), lines + 1, BufferedImage.TYPE_INT_RGB);
		// Colour channel of the current pixel to write next
		int cycle = 0;
		RGB rgb = new RGB();
		int x=0, y=0;
		
		for(char chr : chars) {
			switch (cycle) {
			case 0:
				// start of a new pixel
				rgb = new RGB();
				rgb.red = chr;
				// The newline itself is stored, and the next character starts row y+1 at x=0.
				if (chr == '\n') {
					rgb.green = 0;
					rgb.blue = 0;
					bi.setRGB(x, y, rgb.getRGB());
					x = 0;
					y++;
					cycle = 0;
					break;
				}
				// print the red byte
				bi.setRGB(x, y, rgb.getRGB());
				cycle = 1;
				break;
			case 1:
				// print the green byte
				rgb.green = chr;
				if (chr == '\n') {
					rgb.blue = 0;
					bi.setRGB(x, y, rgb.getRGB());
					x = 0;
					y++;
					cycle = 0;
					break;
				}
				bi.setRGB(x, y, rgb.getRGB());
				cycle = 2;
				break;
			case 2:
				// print the blue byte
				rgb.blue = chr;
				if (chr == '\n') {
					bi.setRGB(x, y, rgb.getRGB());
					x = 0;
					y++;
					cycle = 0;
					break;
				}
				bi.setRGB(x, y, rgb.getRGB());
				// x advances only after blue. A newline in any channel moves to the next row
				// instead.
				x++;
				cycle = 0;
				break;
			}
			
		}
		
		return bi;
	}

	public static String decode(BufferedImage bi) {
		StringBuilder str = new StringBuilder();
		for(int y=0; y < bi.getHeight(); y++) {
			// Force newline for each y
			if (!str.toString().endsWith("\n") && str.length() > 1) {
				str.append('\n');
			}
			for (int x=0; x < bi.getWidth(); x++) {
				RGB rgb = new RGB(bi.getRGB(x, y));
				// dont append if 0
				if (rgb.red != 0) {
					str.append((char) rgb.red);
				}
				if (rgb.green != 0) {
					str.append((char) rgb.green);
				}
				if (rgb.blue != 0) {
					str.append((char) rgb.blue);
				}
			}
		}
		return str.toString();
	}

	/**
	 * Rounds up: 5 gives 2, 6 gives 2, 7 gives 3.
	 */
	private static int divByThree(int input) {
		return (int) Math.ceil(input / 3d);
	}
	
	private static class RGB {
		public int red;
		public int green;
		public int blue;
		public RGB() {
			this(0,0,0);
		}
		public RGB(int red, int green, int blue) {
			this.red = red;
			this.green = green;
			this.blue = blue;
		}
		/**
		 * Any alpha bits above the blue, green and red bytes are masked off.
		 */
		public RGB(int rgb) {
			this.red = (rgb >> 16) & 0xff;
			this.green = (rgb >> 8) & 0xff;
			this.blue = (rgb) & 0xff;
		}
		/**
		 * Packs the channels as 0xRRGGBB. Each field must be 0 to 255, or it carries into the
		 * channel above.
		 */
		public int getRGB() {
			int rgb = this.red;
			rgb <<= 8;
			rgb += this.green;
			rgb <<= 8;
			rgb += this.blue;
			return rgb;
		}
	}
}
