package com.mt.scaletestapp;

import java.util.Locale;

import javax.swing.WindowConstants;

/**
 *
 * MetlrSclApp is main application entry point.
 * That class incapsulates the main method and sets the default locale 
 *
 */
public class MetlrSclApp {
	/**
	 * Default constructor
	 */
	public MetlrSclApp() {
	}
    /**
     * A main procedure to starts the application
     * 
     * @param args
     */
	public static void main(final String[] args) {
	    final Locale localeEnv = new Locale("en", "US");
	    // Set before the frame is created, so components built in its constructor use en-US
	    // defaults.
	    Locale.setDefault( localeEnv );

	    final MetlrSclMainFrm mainFrame = new MetlrSclMainFrm();

        mainFrame.setDefaultCloseOperation( WindowConstants.EXIT_ON_CLOSE );
        
        // The adapter releases the frame's resources and calls System.exit itself in
        // windowClosing.
        mainFrame.addWindowListener( new MetlrSclMainFrmWindowAdapter( mainFrame ) );

		mainFrame.setTitle("Mettler Scale Test Application");
		mainFrame.show();
    }
}
