package com.lanvebex.portalapplications.reporting;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JFileChooser;

/**
 * Save dialog of the report manager, run on its own thread: for each checked report, a save file
 * chooser titled with the report's name; mode 0 writes the report's last output there, mode 1
 * writes the report as a spec (saveAsRml).
 */
public class SaveAsDialog implements Runnable {
	/**
	 * Checked rows come as ckBox followed by the report ident, so ckBoxR3 gives R3.
	 */
	private static String ckBox = "ckBox";

	private int mode = 0;

	private Hashtable keyval = null;

	/**
	 * constructeur
	 */
	public SaveAsDialog(int mode, Hashtable keyval) {
		super();

		this.mode = mode;
		this.keyval = keyval;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Hashtable keys come in no fixed order, so neither do the dialogs.
		Enumeration e = keyval.keys();
		String key;
		while (e.hasMoreElements()) {
			key = (String) e.nextElement();
			if (key.startsWith(ckBox)) {
				Report report = ReportManager.get(key.substring(ckBox.length()));
				JFileChooser chooser = new JFileChooser();
				// The title tells the user which report the chooser is for; ManagerPanelTest finds
				// the dialog by it.
				chooser.setDialogTitle(report.getName());
				// Annuler passe au rapport suivant.
				if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
					continue;
				try {
					FileOutputStream fos = new FileOutputStream(chooser.getSelectedFile());
					// Mode 0 copies the file at the buffer location, so the report must have been
					// opened before.
					if (mode == 0)
						Files.copy(new File(report.getBufferLocation()).toPath(), fos);
					else
						report.saveAsRml(fos);
					fos.close();
				} catch (Exception excep) {
					excep.printStackTrace();
				}
			}
		}
	}
}
