/*
 * Builds the weighing section of the scale test window: masked input fields for item description,
 * unit price, tare weight and a two-digit timeout, an asynchronous checkbox, a Get weight button,
 * plain read-out fields for measured weight and sale price, and a Zero Scale button. The
 * constructor stores the owning frame before laying out components, because both buttons register
 * that frame as their action listener, so their clicks are handled outside this panel. After
 * construction the panel can be switched between an all-disabled state and a claimed state. In the
 * claimed state Zero Scale is enabled only when the frame's selected logical-name index equals its
 * Dialog06 pipe constant.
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

public class MetlrSclMiddlePanel extends JPanel implements
		PropertyChangeListener 
{

	//------------------------------------------------------------------------------
	//------------------------------- MEMBER DECLARATION ---------------------------
	//------------------------------------------------------------------------------
	MetlrSclMainFrm parent;
	/**
	 * Although declared as JTextField, the four input fields hold JFormattedTextField instances,
	 * and every component field stays null until addComponents has run.
	 */
	JTextField itemDescription;
	JTextField unitPrice;
	JTextField tareWeight;
	JTextField weighingTimeout;
	JCheckBox asynchonQuery;
	JButton getWeight;
	/**
	 * Plain text fields with no mask and no property listener, unlike the input fields above.
	 */
	JTextField measuredWeight;
	JTextField salePrice;
	JButton zeroScale;
	
	//------------------------------------------------------------------------------
	//------------------------------- ADD COMPONENTS-------------------------------
	//------------------------------------------------------------------------------
	public void addComponents() {
		
		//Set layout
		setLayout(new GridBagLayout());
		// One constraints object is reused for every component, and add copies its values, so any
		// field not reassigned before a later add keeps the earlier value. For example, weightx
		// 0.7 from the item description field also applies to the Unit price label, and weighty
		// 0.125 from the heading applies to every row.
		GridBagConstraints gbConst = new GridBagConstraints();

		//Label: Weighing operation----------------------------------------	
		gbConst.anchor = GridBagConstraints.LINE_START;
		gbConst.fill = GridBagConstraints.HORIZONTAL;
		gbConst.insets = new Insets(1,3,0,0);
		gbConst.gridwidth = 3;
		gbConst.weightx = 1;
		gbConst.weighty = 0.125;
		gbConst.gridx = 0;
		gbConst.gridy = 0;
		add(new JLabel("<html><i>Weighing operation</i></html>"), gbConst);
		
		// Label and text field: Item description ---------------------------------------
		gbConst.anchor = GridBagConstraints.LINE_START;
		//components are not stretched
		gbConst.fill = GridBagConstraints.NONE;
		gbConst.insets = new Insets(1,3,0,0);
		gbConst.gridwidth = 1;
		gbConst.weightx = 0.3;
		gbConst.gridx = 0;
		gbConst.gridy = 1;
		add(new JLabel("Item description"), gbConst);
		
		gbConst.insets = new Insets(1,3,0,3);
		gbConst.gridwidth = 1;
		gbConst.weightx = 0.7;
		gbConst.gridx = 1;
		gbConst.gridy = 1;
		// The mask is thirteen '*' characters, so the field accepts any 13 characters, and the
		// space placeholder makes unfilled positions show as blanks.
		itemDescription = new JFormattedTextField(createFormatter("*************", false));
		itemDescription.setColumns(30);
		itemDescription.addPropertyChangeListener("value", this);
		add(itemDescription, gbConst); 
		
		//Label and text field: Unit price-----------------------------------------------
		gbConst.insets = new Insets(1,3,0,0);
		gbConst.gridwidth = 1;
		gbConst.gridx = 0;
		gbConst.gridy = 2;
		add(new JLabel("Unit price"), gbConst);
		
		gbConst.insets = new Insets(1,3,0,3);
		gbConst.gridwidth = 1;
		gbConst.gridx = 1;
		gbConst.gridy = 2;
		// Each '#' takes one digit and the comma and dot are literals, so the field always shows
		// four integer digits and two decimals. With the '0' placeholder an untouched field reads
		// 0,000.00.
		unitPrice = new JFormattedTextField(createFormatter("#,###.##", true));
		unitPrice.setColumns(15);
		unitPrice.addPropertyChangeListener("value", this);
		add(unitPrice, gbConst);
		
		//Label and text field: Tare weight -------------------------------------------
		gbConst.insets = new Insets(1,3,0,0);
		gbConst.gridwidth = 1;
		gbConst.gridx = 0;
		gbConst.gridy = 3;
		add(new JLabel("Tare weight"), gbConst);
		
		gbConst.insets = new Insets(1,3,0,3);
		gbConst.gridwidth = 1;
		gbConst.gridx = 1;
		gbConst.gridy = 3;
		// One integer digit and three decimals, so an untouched field reads 0.000.
		tareWeight = new JFormattedTextField(createFormatter("#.###", true));
		tareWeight.addPropertyChangeListener("value", this);
		tareWeight.setColumns(10);
		add(tareWeight, gbConst);
		
		//Label and text field: Weighing timeout
		gbConst.insets = new Insets(1,3,0,0);
		gbConst.gridwidth = 1;
		gbConst.gridx = 0;
		gbConst.gridy = 4;
		add(new JLabel("Weighing timeout (seconds)"), gbConst);
		
		gbConst.insets = new Insets(1,3,0,3);
		gbConst.gridwidth = 1;
		gbConst.gridx = 1;
		gbConst.gridy = 4;
		// Two digit positions limit the timeout to 00 through 99 seconds.
		weighingTimeout = new JFormattedTextField(createFormatter("##", true));
		weighingTimeout.addPropertyChangeListener("value", this);
		weighingTimeout.setColumns(15);
		add(weighingTimeout, gbConst);
		
		//Label and checkbox: Asynchron
		gbConst.insets = new Insets(1,3,0,0);
		gbConst.gridwidth = 1;
		gbConst.gridx = 0;
		gbConst.gridy = 5;
		add(new JLabel("Asynchron"), gbConst);
		
		gbConst.insets = new Insets(1,3,0,3);
		gbConst.gridwidth = 1;
		gbConst.gridx = 1;
		gbConst.gridy = 5;
		asynchonQuery = new JCheckBox();
		add(asynchonQuery, gbConst);
		
		//Button: Get weight
		gbConst.fill = GridBagConstraints.BOTH;
		gbConst.anchor = GridBagConstraints.CENTER;
		gbConst.insets = new Insets(1,3,1,3);
		gbConst.gridwidth = 1;
		// gridheight 2 makes the button occupy rows 6 and 7 of column 2, and with fill BOTH it
		// stretches beside the Measured weight row, since nothing else is placed in row 6.
		gbConst.gridheight = 2;
		gbConst.gridx = 2;
		gbConst.gridy = 6;
		getWeight = new JButton("Get weight");
		// Clicks go to the owning frame, so parent must already be assigned when this runs, as the
		// constructor ensures.
		getWeight.addActionListener(parent);
		add(getWeight, gbConst);
		
		//Label and text: Measured weight
		gbConst.fill = GridBagConstraints.NONE;
		gbConst.anchor = GridBagConstraints.LINE_START;
		gbConst.gridwidth = 1;
		// Reset to 1 so the following labels do not inherit the button's two-row span.
		gbConst.gridheight = 1;
		gbConst.gridx = 0;
		gbConst.gridy = 7;
		add(new JLabel("Measured weight"), gbConst);
		
		gbConst.anchor = GridBagConstraints.LINE_START;
		gbConst.gridwidth = 1;
		gbConst.gridx = 1;
		gbConst.gridy = 7;
		measuredWeight = new JTextField(15);
		add(measuredWeight, gbConst);
		
		//Label and text: Sale price
		gbConst.anchor = GridBagConstraints.LINE_START;
		gbConst.gridwidth = 1;
		gbConst.gridx = 0;
		gbConst.gridy = 8;
		add(new JLabel("Sale price"), gbConst);
		
		gbConst.anchor = GridBagConstraints.LINE_START;
		gbConst.gridwidth = 1;
		gbConst.gridx = 1;
		gbConst.gridy = 8;
		salePrice = new JTextField(15);
		add(salePrice, gbConst);
			
		//Separator.-------------------------------------------------------------
		gbConst.anchor = GridBagConstraints.LINE_START;
		gbConst.fill = GridBagConstraints.HORIZONTAL;
		gbConst.insets = new Insets(2,3,2,3);
	    gbConst.gridwidth = 3; //spans 3 columns
	    gbConst.weightx = 0.9;
	    gbConst.gridx = 0;
	    // Rows 9, 11 and 13 hold no components, and GridBagLayout gives empty rows zero height, so
	    // the gaps in gridy add no space.
	    gbConst.gridy = 10;
		JSeparator separator = new JSeparator();
		// With fill HORIZONTAL the separator stretches across its three columns. The 10-pixel
		// preferred width keeps it from widening the panel, and the 1-pixel height keeps it a thin
		// line.
		separator.setPreferredSize(new Dimension(10,1));
		separator.setForeground(Color.GRAY);
		add(separator, gbConst);

		//Label: Additional operation--------------------------------------------
		gbConst.insets = new Insets(2,3,0,0);	 
	    gbConst.gridwidth = 3; //spans 3 columns
	    gbConst.weightx = 1;
	    gbConst.gridx = 0;
	    gbConst.gridy = 12;
		add(new JLabel("<html><i>Additional operation</i></html>"), gbConst);
		
		//Button Zero Scale-----------------------------------------------	
	    gbConst.fill = GridBagConstraints.NONE;
	    gbConst.anchor = GridBagConstraints.LINE_START;
	    gbConst.insets = new Insets(2,3,1,0);
	    gbConst.gridwidth = 1;
	    gbConst.gridx = 0;
	    gbConst.gridy = 14;
	    zeroScale = new JButton("Zero Scale");
	    zeroScale.setPreferredSize(new Dimension(150, 25));
		zeroScale.addActionListener(parent);
		add(zeroScale,gbConst);  
		
	}
	//----------------------------- END ADD COMPONENTS--------------------------------------------
	
	//--------------------------- CLASS CONSTRUCTOR ------------------------------------------------
	public MetlrSclMiddlePanel (MetlrSclMainFrm parent){
		// Assigned before addComponents because both buttons register parent as their listener
		// during layout.
		this.parent = parent;
		this.setBorder(new EtchedBorder());
		addComponents();
	}
	//----------------------------- END CLASS CONSTRUCTOR ------------------------------------------

	//Set initial Enable state for components
	public void SetInitialEnableState(){
		// All nine controls are disabled. This method and SetClaimEnableState both need
		// addComponents to have created the fields first.
		itemDescription.setEnabled(false);
		unitPrice.setEnabled(false);
		tareWeight.setEnabled(false);
		weighingTimeout.setEnabled(false);
		asynchonQuery.setEnabled(false);
		getWeight.setEnabled(false);
		measuredWeight.setEnabled(false);
		salePrice.setEnabled(false);
		zeroScale.setEnabled(false);
	}
	public void SetClaimEnableState(){
		// Enables the input controls and Get weight. measuredWeight and salePrice are left as they
		// were, so after SetInitialEnableState they stay disabled.
		itemDescription.setEnabled(true);
		unitPrice.setEnabled(true);
		tareWeight.setEnabled(true);
		weighingTimeout.setEnabled(true);
		asynchonQuery.setEnabled(true);
		getWeight.setEnabled(true);
		// Read at call time, so the Zero Scale state reflects the frame's selection at the moment
		// of claiming.
		int index = parent.selectedScaleLogicalNameIndex;
		// Index into the scale combo box in the selection panel. Index 0 is the "- Select -"
		// prompt, so LOGICALNAME_DIALOG06_PIPE (3) is the third logical name found in the
		// registry.
		switch(index)
		{
			case MetlrSclMainFrm.LOGICALNAME_DIALOG06_PIPE:
			{ //Zero scale is only enabled for this selection
				zeroScale.setEnabled(true);
				break;
			}
			// Any other index, including 0 for the prompt entry, disables Zero Scale.
			default:
			{ 
				zeroScale.setEnabled(false);
				break;
			}
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		
	}
	
	//Convenience method for creating MaskFormatters---------------
	protected MaskFormatter createFormatter(String s, boolean numeric)
	{
		// On a ParseException the message is printed and the JVM exits with status -1, so callers
		// never receive null.
		MaskFormatter formatter = null;

		try {
			formatter = new MaskFormatter(s);		
			
			// Numeric masks use '0' so empty positions read as zeros, while the text mask uses a
			// space.
			if(numeric == true)
			{
				formatter.setPlaceholderCharacter('0'); //set default empty char
			}
			else
			{			
				formatter.setPlaceholderCharacter(' '); // set default empty char
			}
				
		} catch (ParseException exc) {
			System.err.println("formatter is bad: " + exc.getMessage());
			System.exit(-1);
		}
		return formatter;
	}
	//-------------------------------------------------------------

}
