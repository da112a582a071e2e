/*
 * Runs the real window from App.main and drives it as a user would, finding widgets by their label
 * or button text. Each test first polls for the showing frame with the expected title. Tests set
 * the path and text on the event thread and click a button through invokeLater. They then poll for
 * the dialog the click opens, read its JOptionPane and dispose it. After each test the frame is
 * disposed.
 */
package gallaza.imageEncoder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the window that App.main builds, as a user would, through its labels and buttons.
 */
public class AppTest {

	/**
	 * JUnit supplies a new temporary directory for each test, so the files built from it cannot
	 * clash between tests.
	 */
	@TempDir
	Path tmp;

	private JFrame frame;
	private JTextField fileField;
	private JTextArea textArea;

	@BeforeEach
	public void start() throws Exception {
		App.main(new String[0]);
		// Polls every 50 ms for up to 10 seconds; if no showing frame with this title turns up,
		// frame stays null and the assertion below fails.
		long end = System.currentTimeMillis() + 10000;
		while (frame == null && System.currentTimeMillis() < end) {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof JFrame && f.isShowing() && "Image Encoder/Decoder".equals(f.getTitle())) {
					frame = (JFrame) f;
				}
			}
			Thread.sleep(50);
		}
		assertNotNull(frame, "no window");
		// The first field or area of that type under the label's parent is taken, so each must
		// share a container with its label; a missing label makes getParent throw.
		fileField = find(label("File").getParent(), JTextField.class);
		textArea = find(label("Text").getParent(), JTextArea.class);
	}

	@AfterEach
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	@Test
	public void startShowsTheWindow() {
		assertNotNull(fileField);
		assertNotNull(textArea);
		assertNotNull(button("Browse"));
		assertNotNull(button("Encode"));
		assertNotNull(button("Decode"));
	}

	@Test
	public void browseSetsAPngPath() throws Exception {
		// Expected behaviour: a bare name gets ".png" appended, while "x.PNG" is kept as typed, so
		// the extension check must ignore case.
		assertEquals(tmp.resolve("out.png").toString(), browse("out"));
		assertEquals(tmp.resolve("x.PNG").toString(), browse("x.PNG"));
	}

	@Test
	public void encodeWritesThePng() throws Exception {
		File out = tmp.resolve("e.png").toFile();
		set(out.getPath(), "abcd\nef");
		assertEquals("Image Encoded!", click("Encode").getMessage());
		BufferedImage bi = ImageIO.read(out);
		// Seven characters including the newline are expected to fill a 2 by 2 image.
		assertEquals(2, bi.getWidth());
		assertEquals(2, bi.getHeight());

		// The "missing" directory is never created, so the write must fail, show the error and
		// leave no file behind.
		File bad = tmp.resolve("missing").resolve("e.png").toFile();
		set(bad.getPath(), "abcd\nef");
		assertTrue(((String) click("Encode").getMessage()).toLowerCase().startsWith("error writing file!"));
		assertFalse(bad.exists());

		File euro = tmp.resolve("euro.png").toFile();
		set(euro.getPath(), "5\u20ac");
		assertTrue(((String) click("Encode").getMessage()).startsWith("Error encoding text!"));
		assertFalse(euro.exists());
	}

	@Test
	public void decodeReadsTheText() throws Exception {
		File in = tmp.resolve("d.png").toFile();
		ImageIO.write(Encoder.encode("abcd\nef"), "png", in);
		set(in.getPath(), "");
		assertEquals("Image Decoded!", click("Decode").getMessage());
		assertEquals("abcd\nef", textArea.getText());

		set("", "kept");
		assertTrue(((String) click("Decode").getMessage()).startsWith("Error Reading file!"));
		assertEquals("kept", textArea.getText());

		File text = tmp.resolve("text.png").toFile();
		// A file named .png that holds plain text bytes cannot be read as an image, so decoding
		// must fail and keep the area's text.
		Files.write(text.toPath(), "abc".getBytes());
		set(text.getPath(), "kept");
		assertTrue(((String) click("Decode").getMessage()).startsWith("Error Reading file!"));
		assertEquals("kept", textArea.getText());
	}

	private String browse(String name) throws Exception {
		JFileChooser fc = find(clickAndWait("Browse"), JFileChooser.class);
		close(() -> {
			fc.setCurrentDirectory(tmp.toFile());
			// approveSelection closes the chooser, and close waits for the event thread, so the
			// field text is read only after it is updated.
			fc.setSelectedFile(tmp.resolve(name).toFile());
			fc.approveSelection();
		});
		return fileField.getText();
	}

	private void set(String path, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			fileField.setText(path);
			textArea.setText(text);
		});
	}

	/** Clicks the button, disposes the message dialog it shows and returns that dialog's pane. */
	private JOptionPane click(String text) throws Exception {
		JDialog dialog = clickAndWait(text);
		JOptionPane pane = find(dialog, JOptionPane.class);
		close(dialog::dispose);
		return pane;
	}

	private JDialog clickAndWait(String text) throws Exception {
		// invokeAndWait would hang here, because the click opens a modal dialog that only this
		// test thread closes.
		SwingUtilities.invokeLater(button(text)::doClick);
		long end = System.currentTimeMillis() + 10000;
		// Returns the first showing JDialog of any kind, so every earlier dialog must be disposed
		// before the next click.
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		// fail always throws; the return only satisfies the declared type.
		return fail("no dialog after " + text);
	}

	/**
	 * Closes the showing dialog on the event thread, then waits there once more, so that the
	 * click that opened it has finished when this returns.
	 */
	private static void close(Runnable closer) throws Exception {
		SwingUtilities.invokeAndWait(closer);
		SwingUtilities.invokeAndWait(() -> { });
	}

	private JLabel label(String text) {
		for (JLabel l : all(frame, JLabel.class)) {
			if (text.equals(l.getText())) {
				return l;
			}
		}
		return null;
	}

	private AbstractButton button(String text) {
		for (AbstractButton b : all(frame, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		return null;
	}

	private static <T> T find(Container c, Class<T> type) {
		List<T> found = all(c, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * A depth-first walk adds a matching component before its descendants, since a component can
	 * be both a match and a container.
	 */
	private static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(all((Container) child, type));
			}
		}
		return found;
	}
}
