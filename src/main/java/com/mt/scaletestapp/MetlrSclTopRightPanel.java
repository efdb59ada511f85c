/*
 * Holds the four scale lifecycle buttons (open, claim, release and close) stacked in one column,
 * each sending clicks to the owning frame. Three state methods set which buttons are enabled:
 * initially only Open, after opening Claim and Close, and after claiming Release and Close.
 * Nothing in the panel calls these methods, so the enabled set changes only when outside code
 * calls one of them.
 */
package com.mt.scaletestapp;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class MetlrSclTopRightPanel extends JPanel {

	//------------------------------------------------------------------------------
	//------------------------------- MEMBER DECLARATION ---------------------------	
	//------------------------------------------------------------------------------
	MetlrSclMainFrm parent;
	JButton openScale;
	JButton claimScale;
	JButton releaseScale;
	JButton closeScale;
	
	//------------------------------------------------------------------------------
	//------------------------------- ADD COMPONENTS-------------------------------
	//------------------------------------------------------------------------------
	public void addComponents() {
	
		//Set layout
		setLayout(new GridBagLayout());
		// The anchor is set once and kept for all four buttons because the constraints object is
		// reused. fill stays at its default NONE, so each button keeps its 120 by 25 preferred
		// size.
		GridBagConstraints gbConst = new GridBagConstraints();
		
		//Button openScale-------------------------------------------------------------
		gbConst.anchor = GridBagConstraints.CENTER;
		gbConst.weightx = 1;
		gbConst.weighty = 0.25;
		gbConst.gridx = 0;
		gbConst.gridy = 0;
		openScale = new JButton("Open scale");
		openScale.setPreferredSize(new Dimension(120, 25));
		// parent must already be assigned here, since each button registers it as its only
		// listener.
		openScale.addActionListener(parent);
		add(openScale, gbConst);
		
		//Button claimScale------------------------------------------------------------
		gbConst.weightx = 1;
		gbConst.weighty = 0.25;
		gbConst.gridx = 0;
		gbConst.gridy = 1;
		claimScale = new JButton("Claim scale");
		claimScale.setPreferredSize(new Dimension(120, 25));
		claimScale.addActionListener(parent);
		add(claimScale, gbConst);
		
		//Button releaseScale-----------------------------------------------------------
		gbConst.weightx = 1;
		gbConst.weighty = 0.25;
		gbConst.gridx = 0;
		gbConst.gridy = 2;
		releaseScale = new JButton("Release scale");
		releaseScale.setPreferredSize(new Dimension(120, 25));
		releaseScale.addActionListener(parent);
		add(releaseScale, gbConst);
		
		//Button closeScale-------------------------------------------------------------
		gbConst.weightx = 1;
		gbConst.weighty = 0.25;
		gbConst.gridx = 0;
		gbConst.gridy = 3;
		closeScale = new JButton("Close scale");
		closeScale.setPreferredSize(new Dimension(120, 25));
		closeScale.addActionListener(parent);
		add(closeScale, gbConst);
	}
	//----------------------------------- END ADD COMPONENTS ------------------------------------

	//--------------------------- CLASS CONSTRUCTOR ---------------------------------------------
	public MetlrSclTopRightPanel(MetlrSclMainFrm parent) {
		// Stored before addComponents, which registers parent with each of the four buttons.
		this.parent = parent;
		this.setBorder(new EtchedBorder());
		addComponents();
	}
	//--------------------------- END CLASS CONSTRUCTOR -------------------------------------------------

	//Set initial Enable state for components
	public void SetInitialEnableState(){
		// Only Open is enabled. This needs addComponents to have created the buttons, or the calls
		// fail on null.
		this.openScale.setEnabled(true);
		this.claimScale.setEnabled(false);
		this.releaseScale.setEnabled(false);
		this.closeScale.setEnabled(false);
	}
	//Set openState enable state
	public void SetOpenEnableState(){
		// After opening, Claim and Close are enabled, and Open stays off until
		// SetInitialEnableState turns it back on.
		this.openScale.setEnabled(false);
		this.claimScale.setEnabled(true);
		this.releaseScale.setEnabled(false);
		this.closeScale.setEnabled(true);
	}
	//Set Claim enable state
	public void SetClaimEnableState(){
		// Once claimed, Release and Close are enabled. Restoring the Claim button afterwards needs
		// a separate call to SetOpenEnableState.
		this.openScale.setEnabled(false);
		this.claimScale.setEnabled(false);
		this.releaseScale.setEnabled(true);
		this.closeScale.setEnabled(true);
	}
	
}
