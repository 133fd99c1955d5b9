/*
 * Tests a preferences plugin by running it through IJ.runPlugIn, reaching into the returned
 * window's rows, reading each row's label and pressing its buttons. Modal file choosers are
 * answered from a Swing timer while the button click blocks. Results are checked in the labels, in
 * the IJ_Prefs.txt file under a redirected home, and in the open image list. Each test starts with
 * both preference keys cleared and the file deleted.
 */
import static org.junit.Assert.*;

import ij.IJ;
import ij.ImageJ;
import ij.Prefs;
import ij.WindowManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.Timer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PrefsWindowTest {

	private static final File prefs = new File("target/home/.imagej/IJ_Prefs.txt");
	private static final File lutFile = new File("target/fire.lut").getAbsoluteFile(), dirFile = new File("target");

	@BeforeClass
	public static void host() {
		// Points user.home at target/home, matching the prefs path above, so saving lands under
		// target rather than the real home directory.
		System.setProperty("user.home", new File("target/home").getAbsolutePath());
		new ImageJ(ImageJ.NO_SHOW);
	}

	@Before
	public void clear() {
		// Setting null clears the key, so each test begins with placeholder labels.
		Prefs.set("lut.preferred", null);
		Prefs.set("dir.preferred", null);
		prefs.delete();
	}

	private Container row(int i) {
		// Every call runs the plugin anew; rows sit inside the window's first child, and a row's
		// first child is its label.
		Container window = (Container)IJ.runPlugIn("PrefsWindow", "");
		return (Container)((Container)window.getComponent(0)).getComponent(i);
	}

	private String label(Container row) {
		return ((JLabel)row.getComponent(0)).getText();
	}

	private String saved() throws IOException {
		// Returns empty text when no save has happened yet.
		return prefs.exists() ? new String(Files.readAllBytes(prefs.toPath())) : "";
	}

	// Presses the button and answers its file chooser with the file, or cancels it when the file is null
	private void press(Container row, String text, File answer) {
		// The click blocks inside the modal chooser, so this timer polls every 100 ms for a
		// showing dialog and answers it once.
		Timer timer = new Timer(100, null);
		timer.addActionListener(e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					timer.stop();
					JFileChooser fc = (JFileChooser)((JDialog)w).getContentPane().getComponent(0);
					if (answer == null) fc.cancelSelection(); else { fc.setSelectedFile(answer); fc.approveSelection(); }
				}
		});
		timer.start();
		for (Component c : row.getComponents())
			if (c instanceof JButton && ((JButton)c).getText().equals(text)) ((JButton)c).doClick();
		// Stops the timer when no dialog opened, as with Save.
		timer.stop();
	}

	@Test
	public void opensWithPlaceholdersOrStoredValues() {
		assertEquals("Preferred LUT", label(row(0)));
		assertEquals("Save Directory", label(row(1)));
		// Row contents are read when the window is created, so values stored here show in freshly
		// opened rows.
		Prefs.set("lut.preferred", "/luts/fire.lut");
		Prefs.set("dir.preferred", "/data");
		assertEquals("/luts/fire.lut", label(row(0)));
		assertEquals("/data", label(row(1)));
	}

	@Test
	public void openPutsChosenLutInLabelAndCancelKeepsIt() {
		Container lut = row(0);
		press(lut, "Open...", lutFile);
		assertEquals(lutFile.getPath(), label(lut));
		press(lut, "Open...", null);
		assertEquals(lutFile.getPath(), label(lut));
	}

	@Test
	public void saveWritesLutToPrefsFile() throws IOException {
		Container lut = row(0);
		press(lut, "Save", null);
		// Saving before anything is chosen writes no key.
		assertFalse(saved().contains(".lut.preferred"));
		press(lut, "Open...", lutFile);
		press(lut, "Save", null);
		assertTrue(saved().contains(".lut.preferred=" + lutFile.getPath()));
	}

	@Test
	public void showLutsOpensLookupTables() {
		press(row(0), "Show LUTs", null);
		assertNotNull(WindowManager.getImage("Lookup Tables"));
	}

	@Test
	public void browsePutsAbsoluteDirectoryInLabelAndCancelKeepsIt() {
		Container dir = row(1);
		press(dir, "Browse", dirFile);
		// The relative target folder is shown as its absolute path.
		assertEquals(dirFile.getAbsolutePath(), label(dir));
		press(dir, "Browse", null);
		assertEquals(dirFile.getAbsolutePath(), label(dir));
	}

	@Test
	public void saveWritesDirectoryToPrefsFile() throws IOException {
		Container dir = row(1);
		press(dir, "Save", null);
		assertFalse(saved().contains(".dir.preferred"));
		press(dir, "Browse", dirFile);
		press(dir, "Save", null);
		assertTrue(saved().contains(".dir.preferred=" + dirFile.getAbsolutePath()));
	}
}
