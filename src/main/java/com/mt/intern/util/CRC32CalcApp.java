package com.mt.intern.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.WindowConstants;

/**
 * The starter of the GUI CRC Calculator for some JAR library file.
 *
 * @see com.mt.intern.util.CRC32MainWindow
 */
public class CRC32CalcApp {
	/**
	 * Default constructor
	 */
	public CRC32CalcApp() {
	}
    /**
     * A main procedure to starts the application
     * 
     * @param args
     */
	public static void main(final String[] args) {
	    final Locale localeEnv = new Locale("en", "US");
	    // Set before the frame is built, so the Swing components created in its constructor use
	    // en-US defaults.
	    Locale.setDefault( localeEnv );

	    final CRC32MainWindow mainFrame = new CRC32MainWindow();

        mainFrame.setDefaultCloseOperation( WindowConstants.EXIT_ON_CLOSE );
        
        // Both this listener and EXIT_ON_CLOSE end the process, so closing the window always exits
        // with status 0.
        mainFrame.addWindowListener( new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    System.exit(0);
                }
            });

		mainFrame.setTitle("CRC Calculator");
		mainFrame.setResizable( false );
		mainFrame.show();
    }
}
