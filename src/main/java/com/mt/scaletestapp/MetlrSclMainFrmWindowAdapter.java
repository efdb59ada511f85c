package com.mt.scaletestapp;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *
 * On window closing releases the resources of the main frame and exits
 *
 */
public class MetlrSclMainFrmWindowAdapter extends WindowAdapter {
    MetlrSclMainFrm mettlerScaleInstance;
    /**
     * Creates the adapter for the given main frame
     * 
     * @param mettlerScaleInstance
     */
    public MetlrSclMainFrmWindowAdapter( MetlrSclMainFrm mettlerScaleInstance ) {
        this.mettlerScaleInstance = mettlerScaleInstance;
    }
    /**
     * Event processor catches the window action
     * @param e
     */
    public void windowClosing(WindowEvent e) {
        // A null frame skips the cleanup, but the process still exits.
        if( mettlerScaleInstance != null ) {
            mettlerScaleInstance.onCloseReleaseAllResources();
        }
        // Exits directly, so the frame's EXIT_ON_CLOSE setting is never reached for this window.
        System.exit( 0 );
    }
}
