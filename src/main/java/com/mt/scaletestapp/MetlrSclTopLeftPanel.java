/*
 * Lays out three text fields for scale properties (maximum weight, weight unit and support for
 * programmatic zeroing) in a three-column grid under an italic heading. The panel only creates the
 * fields and can disable them. It sets no text, so any values come from code holding the
 * package-visible field references.
 */
package com.mt.scaletestapp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class MetlrSclTopLeftPanel extends JPanel 
{
	
	//------------------------------------------------------------------------------
	//------------------------------- MEMBER DECLARATION ---------------------------	
	//------------------------------------------------------------------------------
	MetlrSclMainFrm parent;
	JTextField maxWeight;
	JTextField weightUnit;
	JTextField supportProgZeroing;
	
	//------------------------------------------------------------------------------
	//------------------------------- ADD COMPONENTS-------------------------------
	//------------------------------------------------------------------------------
	public void addComponents() {
		//Set layout
		setLayout(new GridBagLayout());
		// weightx stays at its default 0 until the last field, whose 0.4 gives column 2 all extra
		// width. weighty 0.25 on each of the four rows splits extra height evenly.
		GridBagConstraints gbConst = new GridBagConstraints();
		//Label: Scale properties--------------------------------------------
		gbConst.anchor = GridBagConstraints.LINE_START;
		gbConst.fill = GridBagConstraints.HORIZONTAL;
		gbConst.insets = new Insets(1,3,0,0);
		gbConst.gridwidth = 3;
		gbConst.weighty = 0.25;
		gbConst.gridx = 0;
		gbConst.gridy = 0;
		add(new JLabel("<html><i>Scale properties</i></html>"), gbConst);
		
		//Label and Text field: Max weight-----------------------------------------------------------
		gbConst.insets = new Insets(1,3,0,0);
		gbConst.gridwidth = 1;
		gbConst.weighty = 0.25;
		gbConst.gridx = 0;
		gbConst.gridy = 1;
		add(new JLabel("Maximum weight"), gbConst);
		
		gbConst.insets = new Insets(1,3,0,3);
		// Spans columns 1 and 2, so the field reaches the column used by the zeroing field below.
		gbConst.gridwidth = 2;
		gbConst.weighty = 0.25;
		gbConst.gridx = 1;
		gbConst.gridy = 1;
		maxWeight = new JTextField(5);
		add(maxWeight,gbConst);
		
		//Label and Text field: Weight unit----------------------------------------------------
		gbConst.insets = new Insets(1,3,0,0);
		gbConst.gridwidth = 1;
		gbConst.weighty = 0.25;
		gbConst.gridx = 0;
		gbConst.gridy = 2;
		add(new JLabel("Weight unit"), gbConst);
		
		gbConst.insets = new Insets(1,3,0,3);
		gbConst.gridwidth = 2;
		gbConst.weighty = 0.25;
		gbConst.gridx = 1;
		gbConst.gridy = 2;
		weightUnit = new JTextField(15);
		add(weightUnit,gbConst);
		
		//Label and Textfield: Support programmatic Zeroing------------------------------------------------
		gbConst.insets = new Insets(1,3,0,0);
		// The longer label spans columns 0 and 1, which pushes its field into column 2.
		gbConst.gridwidth = 2;
		gbConst.weighty = 0.25;
		gbConst.gridx = 0;
		gbConst.gridy = 3;
		add(new JLabel("Support programmatic zeroing"), gbConst);
		
		gbConst.insets = new Insets(1,3,0,3);
		gbConst.gridwidth = 1;
		gbConst.weightx = 0.4;
		gbConst.weighty = 0.25;
		gbConst.gridx = 2;
		gbConst.gridy = 3;
		supportProgZeroing = new JTextField(5);
		add(supportProgZeroing,gbConst);

	}
	//----------------------------- END ADD COMPONENTS--------------------------------------------
	
	//--------------------------- CLASS CONSTRUCTOR ------------------------------------------------
	public MetlrSclTopLeftPanel (MetlrSclMainFrm parent){
		this.parent = parent;
		this.setBorder(new EtchedBorder());
		addComponents();
	}
	//------------------------------ END CLASS CONSTRUCTOR -------------------------------------------

	//Set initial Enable state for components
	public void SetInitialEnableState(){
		// All three fields become disabled. addComponents must have run first, or these fields are
		// still null.
		maxWeight.setEnabled(false);
		weightUnit.setEnabled(false);
		supportProgZeroing.setEnabled(false);
	}
	
}
