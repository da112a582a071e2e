/*
 * Builds a Swing window that turns typed text into a PNG image and reads such an image back into
 * text. One path field serves both actions; it is typed in directly or filled by a save dialog.
 * Encode passes the text area's contents to Encoder.encode and writes the resulting image to that
 * path as PNG. Decode reads the image at that path, passes it to Encoder.decode and puts the
 * result in the text area. Failures are shown in dialog boxes and also printed as stack traces.
 */
package gallaza.imageEncoder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

public class App {

    private JFrame frmImageGen;
    /**
     * Holds the single path that Encode writes to and Decode reads from.
     */
    private JTextField outputFileField;
    /**
     * Source text for Encode and destination for Decode's result.
     */
    private JTextArea encodeTextField;

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        // Swing components are meant to be created on the event dispatch thread, so building and
        // showing the window are queued there.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    App window = new App();
                    // The constructor only builds the window; it stays hidden until this call.
                    window.frmImageGen.setVisible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Create the application.
     */
    public App() {
        initialize();
    }

    /**
     * Initialize the contents of the frame.
     */
    private void initialize() {
        frmImageGen = new JFrame();
        frmImageGen.setTitle("Image Encoder/Decoder");
        frmImageGen.setBounds(100, 100, 640, 350);
        frmImageGen.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // The content pane holds one vertical box: the file row and the buttons sit on top, and
        // the text row sits beneath them.
        frmImageGen.getContentPane().setLayout(new BoxLayout(frmImageGen.getContentPane(), BoxLayout.X_AXIS));
        
        Box mainBox = Box.createVerticalBox();
        frmImageGen.getContentPane().add(mainBox);
        
        Box innerBox = Box.createVerticalBox();
        mainBox.add(innerBox);
        
        JPanel pnlOutFile = new JPanel();
        // A width of 32767 lets the row stretch sideways, while a maximum height of 500 stops it
        // taking all the vertical space.
        pnlOutFile.setMaximumSize(new Dimension(32767, 500));
        pnlOutFile.setLayout(new BoxLayout(pnlOutFile, BoxLayout.X_AXIS));
        innerBox.add(pnlOutFile);
        
        Component fileLeftStrut = Box.createHorizontalStrut(5);
        pnlOutFile.add(fileLeftStrut);
        
        JLabel lblFile = new JLabel("File");
        pnlOutFile.add(lblFile);
        
        Component fileStrut = Box.createHorizontalStrut(5);
        pnlOutFile.add(fileStrut);
        
        outputFileField = new JTextField();
        pnlOutFile.add(outputFileField);
        
        JButton btnBrowse = new JButton("Browse");
        btnBrowse.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent event) {
        		JFileChooser fc = new JFileChooser();
        		fc.setFileFilter(new FileNameExtensionFilter("PNG Image", "png"));
        		// Removing the accept-all filter leaves the PNG filter as the only choice.
        		fc.setAcceptAllFileFilterUsed(false);
        		if (fc.showSaveDialog(btnBrowse) == JFileChooser.APPROVE_OPTION) {
        			File selFile = fc.getSelectedFile();
					// The check ignores case, so "pic.PNG" is kept as it is and "out" becomes
					// "out.png", built from the absolute path.
					if (!selFile.getName().toLowerCase().endsWith(".png")) {
						selFile = new File(selFile.getAbsolutePath() + ".png");
					}
        			outputFileField.setText(selFile.getPath());
        		}
        	}
        });
        pnlOutFile.add(btnBrowse);
        
        JPanel pnlEncode = new JPanel();
        pnlEncode.setMaximumSize(new Dimension(32767, 500));
        innerBox.add(pnlEncode);
        
        JButton btnEncode = new JButton("Encode");
        btnEncode.setAlignmentX(Component.CENTER_ALIGNMENT);
        btnEncode.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent event) {
        		try{
        			// Encoder.encode throws IllegalArgumentException for any character code above
        			// 255; the outer catch handles it and shows an Encode Error dialog.
        			BufferedImage bi = Encoder.encode(encodeTextField.getText());
        			try{
        				ImageIO.write(bi, "png", new File(outputFileField.getText()));
        				JOptionPane.showMessageDialog(null, "Image Encoded!", "Encoded!", JOptionPane.INFORMATION_MESSAGE);
        			} catch (IOException e) {
        				JOptionPane.showMessageDialog(null, "Error Writing file! " + e.getMessage(), "File Write Error!", JOptionPane.ERROR_MESSAGE);
        				e.printStackTrace();
        			} catch (NullPointerException e) {
        				JOptionPane.showMessageDialog(null, "Error writing file!\nCheck your privilege!", "File Write Error!", JOptionPane.ERROR_MESSAGE);
        				e.printStackTrace();
        			}
        		} catch (Exception e) {
        			JOptionPane.showMessageDialog(null, "Error encoding text!\n" + e.getMessage(), "Encode Error!", JOptionPane.ERROR_MESSAGE);
        			e.printStackTrace();
        		}
        	}
        });
        pnlEncode.add(btnEncode);
        
        JButton btnDecode = new JButton("Decode");
        btnDecode.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent event) {
        		try{
            		// The path is taken from the field at click time, so a file picked with Browse
            		// can be decoded straight away.
            		BufferedImage bi = ImageIO.read(new File(outputFileField.getText()));
            		// ImageIO.read gives null, not an exception, for a file it cannot read as an image.
            		if (bi == null) {
            			throw new IOException("Not a readable image.");
            		}
            		String text = Encoder.decode(bi);
            		JOptionPane.showMessageDialog(null, "Image Decoded!", "Decoded!", JOptionPane.INFORMATION_MESSAGE);
            		// The decoded text replaces the text area's contents, so pressing Encode
            		// afterwards writes that text back out.
            		encodeTextField.setText(text);
        		} catch (IOException e) {
        			JOptionPane.showMessageDialog(null, "Error Reading file! " + e.getMessage(), "File Read Error!", JOptionPane.ERROR_MESSAGE);
        			e.printStackTrace();
        		}
        	}
        });
        btnDecode.setAlignmentX(Component.CENTER_ALIGNMENT);
        pnlEncode.add(btnDecode);
        
        JPanel pnlTxt2Enc = new JPanel();
        pnlTxt2Enc.setAlignmentY(Component.TOP_ALIGNMENT);
        pnlTxt2Enc.setLayout(new BoxLayout(pnlTxt2Enc, BoxLayout.X_AXIS));
        mainBox.add(pnlTxt2Enc);
        
        Component textLeftStrut = Box.createHorizontalStrut(5);
        pnlTxt2Enc.add(textLeftStrut);
        
        JLabel lblText = new JLabel("Text");
        pnlTxt2Enc.add(lblText);
        
        Component textStrut = Box.createHorizontalStrut(5);
        pnlTxt2Enc.add(textStrut);
        
        JScrollPane scrollPane = new JScrollPane();
        pnlTxt2Enc.add(scrollPane);
        
        encodeTextField = new JTextArea();
        encodeTextField.setMargin(new Insets(5, 5, 5, 5));
        encodeTextField.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
        // Sets the preferred width in columns; the scroll pane supplies scrolling once the text
        // outgrows it.
        encodeTextField.setColumns(10);
        // Setting the text area as the viewport's view lets long or many-line text scroll rather
        // than stretch the window.
        scrollPane.getViewport().setView(encodeTextField);
        
        
    }

}
