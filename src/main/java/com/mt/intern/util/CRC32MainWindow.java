/*
 * A small fixed-size window lets the user pick a file, then shows its CRC-32 value and writes it
 * to a text file. The constructor builds a grid of two text fields and three buttons and registers
 * the window itself as their listener, so every click arrives in actionPerformed. The chosen path
 * is kept in jarName between the open click and the calculate click. The calculation is delegated
 * to CRC32IdentityGenerator.getTargetJarCRC32, which returns -1 for a name that does not end in
 * .jar. A positive result is shown and saved to mtscale_crc.txt, and any exception message is
 * shown in the result field and printed.
 */
package com.mt.intern.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * The GUI implementation of the CRC Calculator for some JAR library file.
 */
@SuppressWarnings("serial")
public class CRC32MainWindow extends JFrame implements ActionListener {
    private final JButton openbutton, calcbutton, exitbutton;
    private final JTextField textField;
    private final JTextField CRCField;
    private final JFileChooser fileChooser;
	/**
	 * Starts empty and changes only when the chooser is approved; the calculate handler returns
	 * early while it is still empty.
	 */
	private String jarName;

    /**
     * Creates and shows the GUI.
     */
    public CRC32MainWindow() {
		final Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Puts the top-left corner 200 pixels left of and 100 pixels above the screen centre; on a
        // 1920x1080 screen that is (760, 440).
        this.setLocation( dim.width / 2 - 2 * 100,
                         (dim.height / 2) - 100 );
        jarName = "";

		this.getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints gbConst = new GridBagConstraints();
		// One constraints object is reused for all five components, so these 6-pixel vertical and
		// 2-pixel horizontal insets apply to each of them.
		gbConst.insets = new Insets( 6, 2,6, 2 );

        gbConst.fill = GridBagConstraints.BOTH;
        
        // The chooser opens in the process's working directory, which is also where the result
        // file is written.
        fileChooser = new JFileChooser( new File(".").getAbsolutePath() );

		openbutton = new JButton( "Open file" );
		calcbutton = new JButton( "Calculate CRC" );
		exitbutton = new JButton( "Exit" );

		openbutton.addActionListener( this );
		calcbutton.addActionListener( this );
		exitbutton.addActionListener( this );

        textField = new JTextField();
        // Before pack() the field's size is still 0x0, so only the 300-pixel width given here has
        // any effect.
        textField.setPreferredSize( new Dimension( 300, textField.getSize().height) );
        CRCField = new JTextField();
        CRCField.setText( "CRC : -" );
        CRCField.setPreferredSize( new Dimension( 300, CRCField.getSize().height ) );
        // Display only; actionPerformed writes either the checksum or an error text into it.
        CRCField.setEditable( false );

		gbConst.anchor = GridBagConstraints.LINE_START;
		gbConst.fill = GridBagConstraints.BOTH;
		gbConst.weightx = 0.0;
		gbConst.weighty = 0.0;
		// Row 0 holds the open button and the path field; row 1 holds the calculate button, the
		// result field and, at column 3, the Exit button.
		gbConst.gridx = 1;
		gbConst.gridy = 0;
		this.getContentPane().add( textField, gbConst );

		gbConst.anchor = GridBagConstraints.LINE_END;
		gbConst.fill = GridBagConstraints.NONE;
		gbConst.weightx = 1.0;
		gbConst.weighty = 0.0;
		gbConst.gridx = 0;
		gbConst.gridy = 0;
		this.getContentPane().add( openbutton, gbConst );

		gbConst.anchor = GridBagConstraints.LINE_START;
		gbConst.fill = GridBagConstraints.NONE;
		gbConst.weightx = 0.0;
		gbConst.weighty = 0.0;
		gbConst.gridx = 0;
		gbConst.gridy = 1;
		this.getContentPane().add( calcbutton, gbConst );

		gbConst.anchor = GridBagConstraints.CENTER;
		gbConst.fill = GridBagConstraints.BOTH;
		gbConst.weightx = 1.0;
		gbConst.weighty = 0.0;
		gbConst.gridx = 1;
		gbConst.gridy = 1;
		this.getContentPane().add( CRCField, gbConst );

		gbConst.anchor = GridBagConstraints.LINE_END;
		gbConst.fill = GridBagConstraints.NONE;
		gbConst.weightx = 0.0;
		gbConst.weighty = 0.0;
		gbConst.gridx = 3;
		gbConst.gridy = 1;
		this.getContentPane().add( exitbutton, gbConst );

		this.pack();
        this.setVisible( true );
    }
    /**
     * Process the action on buttons, opens the file task or calculates the CRC-32
     */
    public void actionPerformed(ActionEvent e) {
        // Exit is recognised by its label text rather than its source, so renaming that button
        // would stop it from closing the application.
        if ( e.getActionCommand().equals( "Exit" ) ) System.exit(0);

        if ( e.getSource() == openbutton) {
            int returnVal = fileChooser.showOpenDialog( this );
            // Cancelling the dialog keeps the previous jarName and field text.
            if ( returnVal == JFileChooser.APPROVE_OPTION ) {
                jarName = fileChooser.getSelectedFile().getAbsolutePath();
                textField.setText( jarName );
			}
			return;
        } else if ( e.getSource() == calcbutton ) {
			// Without a chosen file the click does nothing.
			if ( jarName.length() < 1 ) return;
            long checksum = -1L;
            try {
                checksum = CRC32IdentityGenerator.getTargetJarCRC32( jarName );
                // Only a positive value counts as success, so -1 for a non-.jar name takes the
                // error branch, and so would a checksum of 0.
                if ( checksum > 0L ) {
                        CRCField.setText( "CRC : " + Long.toHexString( checksum ).toUpperCase() );
                        // The relative name puts the file in the working directory, and it is
                        // overwritten on every successful calculation; the line has the same
                        // format as the one CRC32IdentityGenerator.main writes.
                        final FileWriter fstream = new FileWriter("mtscale_crc.txt");
                        final BufferedWriter out = new BufferedWriter( fstream );
                        out.write("mtscale.jar_CRC32 :  " + Long.toHexString( checksum ).toUpperCase() + "\n" );
                        // Close the output stream
                        out.close();
                    } else {
                        CRCField.setText( "CRC Error !!!" );
                    }
            } catch( Exception ex ) {
                // An exception, such as a missing file, replaces whatever the result field showed,
                // even a checksum that was already displayed before the write failed.
                final String strEx = "Exception occured: " + ex.getMessage();
                CRCField.setText( strEx );
                System.out.println( strEx );
            }
        }

    }
}
