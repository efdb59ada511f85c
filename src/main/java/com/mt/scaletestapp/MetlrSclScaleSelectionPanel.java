/*
 * Builds the start screen where a scale is chosen for testing. An inner titled panel holds a combo
 * box of scale logical names read once from the JavaPOS entry registry, plus buttons for the
 * Dialog06 and 8217 protocols, and a Quit button sits below that inner panel. The combo's first
 * entry is a prompt, so registry names begin at index 1. The combo and every button send their
 * events to the frame passed to the constructor, which is stored before addComponents runs so
 * those registrations receive it.
 */
package com.mt.scaletestapp;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.MaskFormatter;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.loader.JposServiceLoader;

public class MetlrSclScaleSelectionPanel extends JPanel implements
		PropertyChangeListener {

	//------------------------------------------------------------------------------
	//------------------------------- MEMBER DECLARATION ---------------------------
	//------------------------------------------------------------------------------
	MetlrSclMainFrm parent;
	JFormattedTextField tfLogicalName;
	JButton btnDialog06Protocol;
	JButton btn8217Protocol;
	JButton btnQuit;
	JComboBox cbScaleLogicalName;
	JPanel pnInnerPanel;
	
	//------------------------------------------------------------------------------
	//------------------------------- ADD COMPONENTS-------------------------------
	//------------------------------------------------------------------------------
	public void addComponents() {
		
		//Set layout
		setLayout(new GridBagLayout());	
		// Shared by the outer panel and the inner panel, so fields not reset before an add carry
		// over from the previous component, even across the two containers.
		GridBagConstraints gbConst = new GridBagConstraints();
		
		pnInnerPanel = new JPanel();		
		pnInnerPanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(), "Provide configured logical name of Scale device to be tested", TitledBorder.CENTER, TitledBorder.TOP, new Font("Default",Font.ITALIC,pnInnerPanel.getFont().getSize())));
		pnInnerPanel.setLayout(new GridBagLayout());
		
	    gbConst.anchor = GridBagConstraints.CENTER;
	    gbConst.fill = GridBagConstraints.BOTH;
	    // The 100-pixel insets leave a wide margin on every side of the inner panel, which fills
	    // the space left inside them with fill BOTH.
	    gbConst.insets = new Insets(100,100,100,100);
	    gbConst.gridwidth = 1;
	    gbConst.gridheight = 1;
	    gbConst.weightx = 0.6;
	    gbConst.weighty = 0.4;
	    gbConst.gridx = 1;
	    gbConst.gridy = 1;	    
	    add(pnInnerPanel,gbConst);
		
	    //Button Quit----------------------------------------------------//
	    gbConst.fill = GridBagConstraints.NONE;
	    // PAGE_END places Quit at the bottom of its cell, directly below the inner panel in column
	    // 1.
	    gbConst.anchor = GridBagConstraints.PAGE_END;
	    gbConst.insets = new Insets(10,10,10,10);
	    gbConst.gridwidth = 1;
	    gbConst.weightx = 0.3;
	    gbConst.weighty = 0.3;
	    gbConst.gridx = 1;
	    gbConst.gridy = 2;
	    btnQuit = new JButton("Quit");
	    btnQuit.setPreferredSize(new Dimension(120, 25));
		btnQuit.addActionListener(parent);
		add(btnQuit,gbConst);  
	    	  	
		//Label: Logical name in configuration file------------------------
		gbConst.anchor = GridBagConstraints.LINE_START;
		gbConst.fill = GridBagConstraints.HORIZONTAL;
		gbConst.insets = new Insets(3,3,1,3);
		gbConst.gridwidth = 1;
		gbConst.weightx = 0.4;
		gbConst.weighty = 0.5;
		gbConst.gridx = 0;
		gbConst.gridy = 0;
		pnInnerPanel.add(new JLabel("Logical name in configuration file:"), gbConst);

		//Combo selection device Logical Name-------------------------
	    JposEntryRegistry entryRegistry = JposServiceLoader.getManager().getEntryRegistry();
		JposEntry currentEntry; 
		String currDeviceType; //Current device type
		Vector availableLogicalNames = new Vector();
		// Because the prompt takes index 0, the first scale found in the registry lands at index
		// 1, and the names follow the registry's enumeration order.
		availableLogicalNames.add("- Select scale logical name -");
		
	    // Without a registry the combo holds only the prompt.
	    if(entryRegistry != null)
	    {
	    	Enumeration enumEntries = entryRegistry.getEntries();
	    	while(enumEntries.hasMoreElements())
		    {
	    		currentEntry = (JposEntry)enumEntries.nextElement();
	    		currDeviceType = (String)currentEntry.getPropertyValue("deviceCategory");
	    		// Only entries whose deviceCategory equals "Scale" are listed. Calling equals on
	    		// the literal also handles an entry with no such property, whose value is null.
	    		if("Scale".equals(currDeviceType))
	    		{
	    			availableLogicalNames.add(currentEntry.getLogicalName());	    			
	    		}    			
	    	}
	    }
		cbScaleLogicalName = new JComboBox(availableLogicalNames);
	    // The index is set before the listener is added, so this initial selection does not reach
	    // the parent frame.
	    cbScaleLogicalName.setSelectedIndex(0);
	    cbScaleLogicalName.addActionListener(parent);
	    
		gbConst.anchor = GridBagConstraints.CENTER;
		gbConst.fill = GridBagConstraints.HORIZONTAL;
		gbConst.insets = new Insets(3,3,1,3);
		gbConst.gridwidth = 1;
		gbConst.weightx = 0.6;
		gbConst.weighty = 0.5;
		gbConst.gridx = 1;
		gbConst.gridy = 0;	
		pnInnerPanel.add(cbScaleLogicalName, gbConst);
	    
	    //Button Dialog 06 protocol--------------------------------------------------------
		gbConst.anchor = GridBagConstraints.CENTER;
		gbConst.fill = GridBagConstraints.NONE;
		gbConst.insets = new Insets(1,3,0,0);
		gbConst.gridwidth = 1;
		gbConst.weightx = 0.4;
		gbConst.weighty = 0.5;
		gbConst.gridx = 0;
		gbConst.gridy = 1;
		// Both protocol buttons sit in row 1 under the label and combo, one per column, and share
		// the frame as their listener.
		btnDialog06Protocol = new JButton("Scale Dialog06 Protocol");
		btnDialog06Protocol.addActionListener(parent);
		pnInnerPanel.add(btnDialog06Protocol, gbConst);
	    
	    //Button 8217 protocol--------------------------------------------------------
		gbConst.anchor = GridBagConstraints.CENTER;
		gbConst.fill = GridBagConstraints.NONE;
		gbConst.insets = new Insets(1,3,0,0);
		gbConst.gridwidth = 1;
		gbConst.weightx = 0.6;
		gbConst.weighty = 0.5;
		gbConst.gridx = 1;
		gbConst.gridy = 1;
		btn8217Protocol = new JButton("Scale 8217 Protocol");
		btn8217Protocol.addActionListener(parent);
		pnInnerPanel.add(btn8217Protocol, gbConst);
	    
	}
	//----------------------------- END ADD COMPONENTS--------------------------------------------
	
	//--------------------------- CLASS CONSTRUCTOR ------------------------------------------------
	public MetlrSclScaleSelectionPanel(MetlrSclMainFrm parent) {
		this.parent = parent;
		this.setBorder(new EtchedBorder());
		addComponents();
	}
	//----------------------------- END CLASS CONSTRUCTOR ------------------------------------------

	
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		
	}
	
	//Convenience method for creating MaskFormatters---------------
	protected MaskFormatter createFormatter(String s, boolean numeric)
	{
		// On a ParseException the message is printed and the JVM exits, so a returned formatter is
		// never null.
		MaskFormatter formatter = null;

		try {
			formatter = new MaskFormatter(s);		
			
			// A '0' placeholder fills empty numeric positions with zeros, and a space fills
			// positions of other masks.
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
