package search;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Êëàññ ïðåäçíà÷åí äëÿ çàïèñè ñîîáùåíèé î ñîáûòèÿõ
 */
public class Debugger {
	/**
	 * Ïîòîê, ñâÿçàííûé ñ ôàéëîì
	 */
	private FileOutputStream File;

	/**
	 * Îáúåêò, ñëóæàùèé äëÿ çàïèñè äàííûõ â ïîòîê
	 */
	private DataOutputStream writer;

	/**
	 * Ïóòü ê ôàéëó, êóäà ðàáîòàåò îáúåêò
	 */
	private String filename = new String();

	/**
	 * Ñòàòóñ âîçìîæíûõ îøèáîê
	 */
	private boolean error_status = false;

	/**
	 * Êîíñòğóêòîğ
	 */
	public Debugger(String _filename) {
		// A null path leaves filename empty without setting the error flag.
		if (_filename != null) {
			try {
				// Opening in append mode and closing right away checks that the file is writable
				// without truncating it.
				File = new FileOutputStream(_filename, true);
				File.close();
				filename = _filename;
			} catch (IOException e) {
				error_status = true;
			}
		}
	}

	/**
	 * Ìåòîä, ñëóæàùèé äëÿ çàïèñè â ôàéë
	 * 
	 * @param message
	 *            - çàïèñûâàåìîå ñîîáùåíèå
	 * @return ñòàòóñ âûïîëíåíèÿ
	 */
	public synchronized boolean put(String message) {
		if (error_status) {
			return false;
		}
		try {
			// The file is reopened for each message, so no handle stays open between calls.
			File = new FileOutputStream(filename, true);
			writer = new DataOutputStream(File);
			Date d = new Date();
			writer
					.writeBytes(new StringBuffer()
							.append(d.toString()).append(">>").append(
									message).append("\n").toString());
			writer.close();
			File.close();
		} catch (Exception e) {
			// After one failed write the error flag stays set and every later put returns false at
			// once.
			error_status = true;
			return false;
		} finally {
			try {
				File.close();
			} catch (Exception e) {
			}
		}
		return true;
	}

	/**
	 * Ïğîâåğêà ñòàòóñà îáúåêòà
	 * 
	 * @return true - îøèáêà
	 */
	public boolean getErrorStatus() {
		return error_status;
	}

}
