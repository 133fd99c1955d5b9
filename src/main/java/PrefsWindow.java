/*
 * An ImageJ plugin window where the user picks a preferred lookup-table file and an export
 * directory, stored in ImageJ preferences under "lut.preferred" and "dir.preferred". run builds
 * the frame and seeds two disabled labels from the stored values. actionPerformed checks which
 * button fired. Open and Browse only change a label's text, and each Save copies that text into
 * Prefs and writes the preferences out. The labels are the state that carries a choice from
 * selecting to saving.
 */
import ij.IJ;
import ij.Prefs;
import ij.plugin.PlugIn;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Save directory and preferred LUT
 *
 */

public class PrefsWindow extends JPanel implements PlugIn, ActionListener{

	private static final long serialVersionUID = 1148288454969248518L;
	private JFrame frame;
	private JLabel lut;
	private JLabel dir;
	private JButton btn_choixLut, btn_savelut, btn_dir, btn_savedir, btn_displut;
	/**
	 * Shared by both dialogs, and replaced after every event so that Browse's directory-only mode
	 * and dropped file filter do not carry into the next LUT dialog.
	 */
	private JFileChooser fc;

	@Override
	public void run(String arg) {

		frame=new JFrame("Preferences Window");

		// Without a stored value the label shows a placeholder, which Save does not store.
		String plut = (Prefs.get("lut.preferred", null) == null)? "Preferred LUT" : Prefs.get("lut.preferred", null);
		lut = new JLabel(plut); lut.setEnabled(false);
		btn_choixLut=new JButton("Open..."); btn_choixLut.addActionListener(this);
		btn_savelut=new JButton("Save"); btn_savelut.addActionListener(this);
		btn_displut=new JButton("Show LUTs"); btn_displut.addActionListener(this);

		btn_savedir=new JButton("Save"); btn_savedir.addActionListener(this);
		// Same placeholder scheme as the LUT label; the directory Save skips storing by matching
		// "Save Directory" exactly.
		String pdir = (Prefs.get("dir.preferred", null) == null)? "Save Directory" : Prefs.get("dir.preferred", null);
		dir = new JLabel(pdir); dir.setEnabled(false);
		btn_dir = new JButton("Browse"); btn_dir.addActionListener(this);
		fc = new JFileChooser();

		JPanel pan = new JPanel();
		pan.setLayout(new GridLayout(2, 1));

		JPanel pan_lut = new JPanel();
		pan_lut.add(lut); pan_lut.add(btn_choixLut); pan_lut.add(btn_displut); pan_lut.add(btn_savelut);
		pan.add(pan_lut);

		JPanel pan_dir = new JPanel();
		pan_dir.add(dir); pan_dir.add(btn_dir); pan_dir.add(btn_savedir);
		pan.add(pan_dir);

		add(pan);

		frame.setSize(frame.getPreferredSize());
		frame.add(this);
		frame.pack();
		frame.setVisible(true);
		frame.setSize(frame.getPreferredSize());

	}

	@Override
	public void actionPerformed(ActionEvent event) {

		if (event.getSource() == btn_choixLut) {
			// The relative path resolves against the process's working directory, not the plugin's
			// location.
			fc.setCurrentDirectory(new File("./luts"));
			fc.setDialogTitle("Choose Preferred LUT");
			int returnVal = fc.showOpenDialog(this);

			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				lut.setText(file.getPath());
			}
		}

		if (event.getSource() == btn_savelut && !lut.getText().equals("Preferred LUT")) {
			// Save writes the path that the label holds, so a chosen file path is only kept after Save
			// is pressed, not on Open.
			Prefs.set("lut.preferred", lut.getText());
			Prefs.savePreferences();
		}

		if (event.getSource() == btn_dir) {
			fc.setDialogTitle("Export directory");
			// Each Browse starts from the platform's default folder rather than the last one used.
			fc.setCurrentDirectory(fc.getFileSystemView().getDefaultDirectory());
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fc.setAcceptAllFileFilterUsed(false);
			int rval = fc.showOpenDialog(this);
			if (rval == JFileChooser.APPROVE_OPTION) {
				dir.setText(fc.getSelectedFile().getAbsolutePath());
			}
		}

		if (event.getSource() == btn_savedir && !dir.getText().equals("Save Directory")) {
			Prefs.set("dir.preferred", dir.getText());
			Prefs.savePreferences();
		}

		if (event.getSource() == btn_displut) {
		 // Runs ImageJ's own command and does not read or change the label.
		 IJ.run("Display LUTs");
		}

		fc = new JFileChooser();
	}

}
