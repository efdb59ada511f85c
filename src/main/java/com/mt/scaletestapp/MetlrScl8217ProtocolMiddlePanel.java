/*
 * Builds the middle section of the scale test window, with tare, weighing and additional-operation
 * controls on a three-column GridBagLayout. The buttons are not handled here: each one registers
 * the parent frame as its ActionListener, so the frame decides what every click does. The two
 * formatted fields register this panel for "value" changes, but propertyChange has an empty body.
 * The frame or other callers switch the controls off and on with SetInitialEnableState and
 * SetClaimEnableState. The fields are package-private, so other classes in this package can read
 * the entered values.
 */
package com.mt.scaletestapp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.text.MaskFormatter;

@SuppressWarnings("serial")
public class MetlrScl8217ProtocolMiddlePanel extends JPanel implements PropertyChangeListener {
    /**
     * Must be assigned before addComponents runs, because every button registers it as its
     * listener there.
     */
    MetlrSclMainFrm parent;

    JTextField tareWeight;
    JButton btnPresetTare;
    JButton btnAutomaticTare;
    JButton btnClearTare;

    JButton btnZeroScale;
    JButton btnConfidenceTest;
    
    JTextField weighingTimeout;
    JCheckBox  asynchonQuery;
    JButton getWeight;
    JTextField measuredWeight;


    /**
     * Called from the constructor; a second call would add a second set of new components without
     * removing the first.
     */
    public void addComponents() {
        setLayout( new GridBagLayout() );
        GridBagConstraints gbConst = new GridBagConstraints();

        gbConst.anchor = GridBagConstraints.LINE_START;
        gbConst.fill = GridBagConstraints.HORIZONTAL;
        gbConst.insets = new Insets(1, 3 , 0, 0);
        gbConst.gridwidth = 3;
        gbConst.weightx = 1.0;
        // Each add reuses one constraints object and inherits whatever was set last, so every
        // block resets only the fields it changes; weighty stays 0.125 for the rest of the method.
        gbConst.weighty = 0.125; // 1/8
        gbConst.gridx = 0;
        gbConst.gridy = 0;
        add( new JLabel( "<html><i>Tare operation</i></html>"), gbConst);


        gbConst.anchor = GridBagConstraints.LINE_START;
        gbConst.fill = GridBagConstraints.NONE;
        gbConst.insets = new Insets(1, 3 , 0, 0);
        gbConst.gridwidth = 1;
        // This weight stays in force for all of rows 1 and 2 until the separator block sets it to
        // 0.9.
        gbConst.weightx = 0.3;
        gbConst.gridx = 0;
        gbConst.gridy = 1;
        add( new JLabel( "Preset Tare Weight" ), gbConst );

        gbConst.insets = new Insets(1, 3 , 0, 3);
        gbConst.gridwidth = 1;
        gbConst.gridx = 1;
        gbConst.gridy = 1;
        // The "#.###" mask takes one digit, a point and three digits; createFormatter sets '0' as
        // the placeholder for positions not typed.
        tareWeight = new JFormattedTextField(createFormatter("#.###", true ) );
        tareWeight.addPropertyChangeListener( "value", this );
        tareWeight.setColumns( 10 );
        add( tareWeight, gbConst );

        gbConst.insets = new Insets(1, 3 , 0, 3);
        gbConst.gridwidth = 1;
        gbConst.gridx = 2;
        gbConst.gridy = 1;
        btnPresetTare = new JButton( "Preset Tare" );
        btnPresetTare.setPreferredSize( new Dimension( 120, 25 ) );
        // Clicks go to the parent frame, which has to tell the buttons apart; this panel has no
        // action handler of its own.
        btnPresetTare.addActionListener( parent );
        add( btnPresetTare, gbConst );

        gbConst.fill = GridBagConstraints.NONE;
        gbConst.anchor = GridBagConstraints.LINE_START;
        gbConst.insets = new Insets(1, 3 , 0, 0);
        gbConst.gridwidth = 1;
        gbConst.gridx = 1;
        gbConst.gridy = 2;
        btnAutomaticTare = new JButton( "Tare Compensation" );
        // The wider 160-pixel button fits the longer label that sits between two 120-pixel
        // buttons.
        btnAutomaticTare.setPreferredSize( new Dimension( 160, 25 ) );
        btnAutomaticTare.addActionListener( parent );
        add( btnAutomaticTare, gbConst );

        gbConst.fill = GridBagConstraints.NONE;
        gbConst.anchor = GridBagConstraints.LINE_START;
        gbConst.insets = new Insets(1, 3 , 0, 0);
        gbConst.gridwidth = 1;
        gbConst.gridx = 2;
        gbConst.gridy = 2;
        btnClearTare = new JButton( "Clear Tare" );
        btnClearTare.setPreferredSize( new Dimension( 120, 25 ) );
        btnClearTare.addActionListener( parent );
        add( btnClearTare, gbConst );

        // add center separator
        gbConst.anchor = GridBagConstraints.LINE_START;
        gbConst.fill = GridBagConstraints.HORIZONTAL;
        gbConst.insets = new Insets(3, 3 , 2, 3);
        // The separator spans all three columns; the 10x1 preferred size keeps it one pixel tall
        // while the HORIZONTAL fill stretches its width.
        gbConst.gridwidth = 3;
        gbConst.weightx = 0.9;
        gbConst.gridx = 0;
        gbConst.gridy = 3;
        final JSeparator topSeparator = new JSeparator();
        topSeparator.setPreferredSize( new Dimension( 10, 1) );
        topSeparator.setForeground( Color.GRAY );
        // Add center top separator
        add( topSeparator, gbConst);

	//-------------------------- WEIGHTING ---------------------
        gbConst.insets = new Insets(1, 3 , 0, 0);
        gbConst.gridwidth = 3;
        gbConst.weightx = 1.0;
        gbConst.weighty = 0.125; // 1/8
        gbConst.gridx = 0;
        gbConst.gridy = 4;
        add( new JLabel( "<html><i>Weighing operation</i></html>"), gbConst);

        gbConst.insets = new Insets(1, 3 , 0, 0);
        gbConst.gridwidth = 1;
        gbConst.gridx = 0;
        gbConst.gridy = 5;
        add( new JLabel( "Weighing timeout (seconds)" ), gbConst );

        gbConst.insets = new Insets(1, 3 , 0, 3);
        gbConst.gridwidth = 1;
        gbConst.gridx = 1;
        gbConst.gridy = 5;
        // The "##" mask allows a two-digit timeout, 00 to 99 seconds.
        weighingTimeout = new JFormattedTextField(createFormatter("##", true ) );
        weighingTimeout.addPropertyChangeListener( "value", this );
        weighingTimeout.setColumns( 10 );
        add( weighingTimeout, gbConst );

        gbConst.insets = new Insets(1, 3 , 0, 0);
        gbConst.gridwidth = 1;
        gbConst.gridx = 0;
        gbConst.gridy = 6;
        add( new JLabel( "Asynchronous operation" ), gbConst ); 

        gbConst.insets = new Insets(1, 3 , 0, 3);
        gbConst.gridwidth = 1;
        gbConst.gridx = 1;
        gbConst.gridy = 6;
        asynchonQuery = new JCheckBox();
        // Nothing here reacts to the check box; its state is left for other code to read.
        add( asynchonQuery, gbConst ); 

        gbConst.fill = GridBagConstraints.BOTH;
        gbConst.anchor = GridBagConstraints.CENTER;
        gbConst.insets = new Insets(1, 3 , 1, 3 );
        gbConst.gridwidth = 1;
        // Get weight covers rows 5 and 6 beside the timeout field and the check box. gridheight is
        // not reset afterwards, so every later component also spans two rows: gridy 7, 9, 11 and
        // 13 take rows 7-8, 9-10, 11-12 and 13-14.
        gbConst.gridheight = 2;
        gbConst.gridx = 2;
        gbConst.gridy = 5;
        getWeight = new JButton( "Get weight" );
        getWeight.addActionListener( parent );
        add( getWeight, gbConst );

        gbConst.anchor = GridBagConstraints.LINE_START;
        gbConst.fill = GridBagConstraints.NONE;
        gbConst.insets = new Insets(1, 3 , 1, 0);
        gbConst.gridwidth = 1;
        gbConst.gridx = 0;
        gbConst.gridy = 7;
        add( new JLabel( "Measured weight" ), gbConst ); 

        gbConst.anchor = GridBagConstraints.LINE_START;
        gbConst.insets = new Insets(1, 3 , 1, 2);
        gbConst.gridwidth = 1;
        gbConst.gridx = 1;
        gbConst.gridy = 7;
        // A plain 15-column field with no mask, unlike the two formatted inputs above.
        measuredWeight = new JTextField( 15 ) ;
        add( measuredWeight, gbConst ); 

        // add center separator
        gbConst.anchor = GridBagConstraints.LINE_START;
        gbConst.fill = GridBagConstraints.HORIZONTAL;
        gbConst.insets = new Insets(2, 3 , 2, 3);
        gbConst.gridwidth = 3;
        gbConst.weightx = 0.9;
        gbConst.gridx = 0;
        gbConst.gridy = 9;
        final JSeparator bottomSeparator = new JSeparator();
        bottomSeparator.setPreferredSize( new Dimension( 10, 1) );
        bottomSeparator.setForeground( Color.GRAY );
        // Add center bottom separator
        add( bottomSeparator, gbConst);

        //------------- Additional operation --------------------
        gbConst.insets = new Insets(2, 3 , 0, 0);
        gbConst.gridwidth = 3;
        gbConst.weightx = 1.0;
        gbConst.gridx = 0;
        gbConst.gridy = 11;
        add( new JLabel( "<html><i>Additional operation</i></html>"), gbConst ); 

        gbConst.fill = GridBagConstraints.NONE;
        gbConst.anchor = GridBagConstraints.LINE_START;
        gbConst.insets = new Insets(2, 3 , 1, 0);
        gbConst.gridwidth = 1;
        gbConst.gridx = 0;
        gbConst.gridy = 13;
        btnZeroScale = new JButton( "Zero Scale" );
        btnZeroScale.setPreferredSize( new Dimension( 150, 25 ) );
        btnZeroScale.addActionListener( parent );
        add( btnZeroScale, gbConst );

        gbConst.fill = GridBagConstraints.NONE;
        gbConst.anchor = GridBagConstraints.LINE_START;
        gbConst.insets = new Insets(2, 3 , 1, 0);
        gbConst.gridwidth = 1;
        gbConst.gridx = 1;
        gbConst.gridy = 13;
        btnConfidenceTest = new JButton( "Confidence Test" );
        btnConfidenceTest.setPreferredSize( new Dimension( 150, 25 ) );
        btnConfidenceTest.addActionListener( parent );
        add( btnConfidenceTest, gbConst );
    }

    /**
     * The parent is stored before addComponents, which registers it on the buttons.
     */
    public MetlrScl8217ProtocolMiddlePanel( MetlrSclMainFrm parent ) {
        this.parent = parent;
        setBorder( new EtchedBorder() );
        addComponents();
    }
    /**
     * Disables every input, including the measured-weight field.
     */
    public void SetInitialEnableState() {
        tareWeight.setEnabled( false );
        btnPresetTare.setEnabled( false );
        btnAutomaticTare.setEnabled( false );
        btnClearTare.setEnabled( false );

        weighingTimeout.setEnabled( false );
        asynchonQuery.setEnabled( false );
        getWeight.setEnabled( false );
        // SetClaimEnableState does not enable this field again, so after this call it stays
        // disabled.
        measuredWeight.setEnabled( false );

        btnZeroScale.setEnabled( false );
        btnConfidenceTest.setEnabled( false );
    }
    /**
     * Enables the same controls as SetInitialEnableState disables, except measuredWeight.
     */
    public void SetClaimEnableState() {
        tareWeight.setEnabled( true );
        btnPresetTare.setEnabled( true );
        btnAutomaticTare.setEnabled( true );
        btnClearTare.setEnabled( true );

        weighingTimeout.setEnabled( true );
        asynchonQuery.setEnabled( true );
        getWeight.setEnabled( true );

        btnZeroScale.setEnabled( true );
        btnConfidenceTest.setEnabled( true );
    }
    /**
     * Registered for "value" changes on tareWeight and weighingTimeout, but empty, so edits there
     * trigger nothing.
     */
    public void propertyChange(PropertyChangeEvent e) {
    }


    // Creates & initializes mask formatter.
    protected MaskFormatter createFormatter( String s, boolean isNumeric ) {
        // Callers never receive null: a ParseException for a bad mask ends the process with status
        // -1.
        MaskFormatter formatter = null;
        try {
          formatter = new MaskFormatter( s );
          if( isNumeric ) {
                // Numeric masks fill positions not yet typed with '0'; other masks use a space.
                formatter.setPlaceholderCharacter('0');
          } else {
                formatter.setPlaceholderCharacter(' ');
          }
        } catch ( ParseException exc ) {
            System.err.println("formatter is bad: " + exc.getMessage());
            System.exit(-1);
        }
        return formatter;
    }
}
