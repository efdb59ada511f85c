/*
 * A Swing test window for a JavaPOS Scale device. It first shows only a selection panel, where the
 * user picks a logical name and either the Dialog06 or the 8217 protocol. It then swaps that panel
 * for top, middle and bottom panels. Their buttons route back through actionPerformed by command
 * string, and each handler calls the shared Scale control for open, claim/enable, weighing, tare,
 * zero, directIO requests, release and close. Each handler logs the outcome and decoded error
 * codes to the bottom panel and moves the panels' enable states through open, claim, operate,
 * release and close. Device data and error events arrive on listener callbacks and reach the Swing
 * thread through invokeLater. Weights are integers in thousandths and prices are in
 * ten-thousandths.
 */
package com.mt.scaletestapp;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import jpos.JposConst;
import jpos.JposException;
import jpos.Scale;
import jpos.ScaleConst;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;

/**
 * Serves as the one action, data and error listener for every panel and for the scale, so all
 * button presses and device events converge in this class.
 */
public class MetlrSclMainFrm  extends JFrame
	implements ActionListener,DataListener, ErrorListener {

	public static final int LOGICALNAME_8217 = 1;
	public static final int LOGICALNAME_DIALOG06 = 2;
	public static final int LOGICALNAME_DIALOG06_PIPE = 3;
	
	/**
	 * The single JavaPOS control, created in the constructor and used by every handler;
	 * onCloseReleaseAllResources sets it to null.
	 */
	Scale theScale;
	Container contentPane;
	/**
	 * The four panels below are null until a protocol button is accepted and generateScaleTestUI
	 * builds them, so handlers reached from their buttons run only after that.
	 */
	MetlrSclTopLeftPanel topLeftPanel;
	MetlrSclTopRightPanel topRightPanel;
	MetlrSclMiddlePanel middlePanel;
	MetlrSclBottomPanel bottomPanel; 
	private JSplitPane splitPane;
	/**
	 * Typed views of genericMiddlePanel: SetInitialEnableState assigns the one matching the
	 * panel's class, and onGetWeight, the tare handlers and dataOccurred read them directly.
	 */
	MetlrScl8217ProtocolMiddlePanel protocol8217MiddlePanel;
	/**
	 * Holds whichever middle panel createMiddlePanel built for the chosen protocol; it is the
	 * split pane's top component.
	 */
	JPanel genericMiddlePanel;
	/**
	 * Its cbScaleLogicalName combo box supplies the logical name; index 0 is treated as "nothing
	 * selected".
	 */
	MetlrSclScaleSelectionPanel scaleSelectionPanel;
	/**
	 * Written only by the Dialog06 branch of actionPerformed.
	 */
	int selectedScaleLogicalNameIndex=0;
	
	//** Supported scale protocols
	private final int PROTOCOL_DIALOG06 = 0;
	private final int PROTOCOL_8217 = 1;
	/**
	 * Set by the protocol buttons and read by createMiddlePanel, onGetWeight and dataOccurred to
	 * choose panel type and weighing path.
	 */
	private int scaleProtocolSelected = PROTOCOL_DIALOG06;
	
	//** Configured scale logical name 
	private String txtScaleLogicalName = null;
	
	/**
	 * Scales the screen size to 60% of the width and 70% of the height, truncated to ints; e.g.
	 * 1920x1080 gives 1152x756.
	 */
	private Dimension calculateProperDimension(Dimension dim){
		Dimension newDim = new Dimension();
		newDim.setSize((int) (dim.width*.60), (int) (dim.height*.70));	
		return newDim;
		
	}
	
	/**
	 * The Scale control is created before any UI, so theScale is non-null for every later handler
	 * until cleanup. Only the selection panel is added here; the test UI waits for a protocol
	 * button.
	 */
	public MetlrSclMainFrm() {
		
		theScale = new Scale();
		
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension calcDim = calculateProperDimension(dim);
        this.setSize(calcDim.width, calcDim.height);
        
	    // Centres the window; with the 1920x1080 example the origin is 960-576 = 384 and 540-378 =
	    // 162.
	    setLocation(dim.width/2-calcDim.width/2, dim.height/2-calcDim.height/2);

	    contentPane = getContentPane();
	    contentPane.setLayout(new GridBagLayout());
	    // The insets and fill set here carry into addScaleSelectionPanel, which changes only
	    // anchor, weights and grid position.
	    GridBagConstraints gbConst = new GridBagConstraints();
	    gbConst.insets = new Insets(2, 2, 1, 2);
	    gbConst.fill = GridBagConstraints.BOTH;
	    addScaleSelectionPanel(gbConst);
	}
	
	/**
	 * Every command string is compared in its own if, not an else-if chain, so a label changed in
	 * a panel must be changed here too, or the button does nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		
		if (command.equals("Scale Dialog06 Protocol"))
		{
			scaleProtocolSelected = PROTOCOL_DIALOG06;
			selectedScaleLogicalNameIndex=scaleSelectionPanel.cbScaleLogicalName.getSelectedIndex();
			// The early return keeps the selection panel on screen so the user can pick a name and
			// press again.
			if (selectedScaleLogicalNameIndex == 0)
			{
				JOptionPane.showMessageDialog(this,"Logical name for scale device not selected.\n"+
					 "Please select the logical name configured in jpos.xml file",
					 "Error information",
					 JOptionPane.ERROR_MESSAGE);
				return;
			}
			txtScaleLogicalName = ((String)scaleSelectionPanel.cbScaleLogicalName.getSelectedItem()).trim();
			// Order matters: the selection panel is removed before the test UI is added to the
			// same grid, then show() makes the frame display the new panels.
			this.removeScaleSelectionPanel();
			this.repaint();
			this.generateScaleTestUI();
			this.show();
		}
		
		if (command.equals("Scale 8217 Protocol"))
		{
			scaleProtocolSelected = PROTOCOL_8217;
			if (scaleSelectionPanel.cbScaleLogicalName.getSelectedIndex() == 0)
			{
				JOptionPane.showMessageDialog(this,"Logical name for scale device not selected.\n"+
					 "Please select the logical name configured in jpos.xml file",
					 "Error information",
					 JOptionPane.ERROR_MESSAGE);
				return;
			}

			txtScaleLogicalName = ((String)scaleSelectionPanel.cbScaleLogicalName.getSelectedItem()).trim();
			this.removeScaleSelectionPanel();
			this.repaint();
			this.generateScaleTestUI();
			this.show();
			
			
		}
		// "Quit" comes from the selection stage and "Exit" from the test UI; both release the
		// device first, because System.exit does not return.
		if(command.equals("Quit"))
		{
			onCloseReleaseAllResources();
			System.exit(0);
		}
        if(command.equals("Exit"))
        {
            onCloseReleaseAllResources();
            System.exit(0);
		}

        if(command.equals("Open scale"))
        {
			onOpenScale();
		}
		
        if(command.equals("Claim scale"))
		{
			onClaimScale();
		}
		if(command.equals("Release scale"))
		{
			onReleaseScale();
		}
		if(command.equals("Close scale"))
		{
			onCloseScale();
		}
		if(command.equals("Get weight"))
		{
			onGetWeight();
		}
		if(command.equals("Preset Tare"))
		{
			onPresetTare();
		}
		if(command.equals("Tare Compensation"))
		{
			onTareCompensation();
		}
		if(command.equals("Clear Tare"))
		{
			onClearTare();
		}
		if(command.equals("Zero Scale"))
		{
			onZeroScale();
		}
		if(command.equals("Confidence Test"))
		{
			onConfidenceTest();
		}
		if(command.equals("Clear"))
		{
			// The null check is needed because the bottom panel exists only after the test UI is
			// built.
			if (bottomPanel != null)
				bottomPanel.reportedErrors.setText("");
		}
		
	}

	/**
	 * Builds the test UI. One constraints object is passed through and mutated by each helper in
	 * turn, so a field set by one helper carries into the next unless it is overwritten. The
	 * middle and bottom panels are not added to the grid here; they go into a vertical split pane.
	 * SetInitialEnableState must run last because it assigns the typed middle-panel fields that
	 * later handlers use.
	 */
	private void generateScaleTestUI()
	{
		GridBagConstraints gbConst = new GridBagConstraints();
	    gbConst.insets = new Insets(2, 2, 1, 2);
	    gbConst.fill = GridBagConstraints.BOTH;
	    AddTopPanel(gbConst);
	    createMiddlePanel(gbConst);
	    AddBottomPanel(gbConst);
	    
	    splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	    // gridwidth 0 is GridBagConstraints.REMAINDER, so the split pane spans to the end of row
	    // 1. It covers rows 1 and 2 and takes all extra space through weights of 1.0.
	    contentPane.add(splitPane, new GridBagConstraints(0, 1, 0, 2, 1.0, 1.0,
			   GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			   new Insets(0, 0, 0, 0), 0, 0));

	    splitPane.setBorder(null);

	    // The user can drag the divider between the operation panel and the message log.
	    splitPane.setTopComponent(genericMiddlePanel);
	    splitPane.setBottomComponent(bottomPanel);
	    
	    SetInitialEnableState();		
	}
	
	
	/**
	 * Both top panels sit in row 0 with weighty 0.15. Horizontal weights of 0.75 and 0.25 split
	 * extra width 3:1 between left and right. Each panel gets this frame as its listener.
	 */
	private void AddTopPanel(GridBagConstraints gbc)
	{ 
		// Left panel
		gbc.anchor = GridBagConstraints.PAGE_START;
	    gbc.weightx = 0.75;
	    gbc.weighty = 0.15; 
	    gbc.gridx = 0;
	    gbc.gridy = 0;    
	    topLeftPanel = new MetlrSclTopLeftPanel(this);
	    contentPane.add(topLeftPanel, gbc);
	    
	    // Right panel
	    gbc.anchor = GridBagConstraints.PAGE_START;
	    gbc.weightx = 0.25;
	    gbc.weighty = 0.15; 
	    gbc.gridx = 1;
	    gbc.gridy = 0;
	    topRightPanel = new MetlrSclTopRightPanel(this);
	    contentPane.add(topRightPanel, gbc);	
	}
	
	/**
	 * The selection panel becomes the only component, at cell (0,0), with weights 0.75 so it takes
	 * most of the free space.
	 */
	private void addScaleSelectionPanel(GridBagConstraints gbc)
	{ 
		gbc.anchor = GridBagConstraints.CENTER;
	    gbc.weightx = 0.75;
	    gbc.weighty = 0.75; 
	    gbc.gridx = 0;
	    gbc.gridy = 0;    
	    scaleSelectionPanel = new MetlrSclScaleSelectionPanel(this);
	    contentPane.add(scaleSelectionPanel, gbc);
	   
	}
	
	/**
	 * Removes a component only when the content pane holds exactly one and it is the selection
	 * panel. Any other layout is left untouched, and any exception is swallowed.
	 */
	private void removeScaleSelectionPanel()
	{
		try{
			if (contentPane.getComponentCount()==1)
				if (contentPane.getComponent(0) instanceof MetlrSclScaleSelectionPanel)
					contentPane.remove(0);
		}catch (Exception e)
		{
			//** Do nothing. Just to be sure no exception is going to happen at this point.
		}
		
	}
	
	
	/**
	 * Any protocol value other than PROTOCOL_8217 yields the Dialog06 panel. The panel is only
	 * constructed here; generateScaleTestUI places it in the split pane.
	 */
	private void createMiddlePanel(GridBagConstraints gbc)
	{
		
			// Middle panel
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.weightx = 0.0;
			gbc.weighty = 0.5; 
			gbc.gridwidth =2;
			gbc.gridx = 0;
			gbc.gridy = 1;
			
			if (scaleProtocolSelected == PROTOCOL_8217)
			{
				genericMiddlePanel = new MetlrScl8217ProtocolMiddlePanel(this);
			}
			else
			{
				genericMiddlePanel = new MetlrSclMiddlePanel(this);
			}
		
	}
	
		
		
	/**
	 * The bottom panel is created here but placed later into the split pane. The Exit button goes
	 * in row 3, below the split pane, anchored to the line end.
	 */
	private void AddBottomPanel(GridBagConstraints gbc)
	{
		// Bottom panel
		gbc.anchor = GridBagConstraints.LINE_END;
		gbc.weightx = 0.0;
		gbc.weighty = 0.4; 
		gbc.gridwidth =2;
		gbc.gridx = 0;
		gbc.gridy = 2;
		bottomPanel = new MetlrSclBottomPanel(this);
			    
	    JButton exitButton = new JButton("Exit");
	     
		// fill NONE and zero weights keep the button at its 120x25 preferred size instead of
		// stretching it.
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.LINE_END;
		gbc.insets = new Insets(2,2,1,10); // !!! right inset with 10 instead of 2
		gbc.weightx = 0.0;
		gbc.weighty = 0.0; 
		gbc.gridwidth =2;
		gbc.gridx = 1;
		gbc.gridy = 3;
	    // Its "Exit" command is handled in actionPerformed like every other button.
	    exitButton.addActionListener(this);
	    exitButton.setPreferredSize(new Dimension(120, 25));
	    contentPane.add(exitButton, gbc);
	}

	/**
	 * Puts every panel in its pre-open state. Any middle panel that is not a MetlrSclMiddlePanel
	 * is cast to the 8217 panel class.
	 */
	private void SetInitialEnableState()
	{
		topLeftPanel.SetInitialEnableState();
		topRightPanel.SetInitialEnableState();	
		if (genericMiddlePanel instanceof MetlrSclMiddlePanel)
		{
			middlePanel = (MetlrSclMiddlePanel) genericMiddlePanel;
			middlePanel.SetInitialEnableState();
		}else{
			protocol8217MiddlePanel = (MetlrScl8217ProtocolMiddlePanel) genericMiddlePanel;
			protocol8217MiddlePanel.SetInitialEnableState();
		}
		bottomPanel.SetInitialEnableState();
	}
    
	/**
	 * Opens the device by logical name. On success it fills the top-left info fields from device
	 * properties, logs the service description and version, and enables the claim step. On any
	 * JposException it logs and returns, leaving the enable state unchanged.
	 */
	public void onOpenScale()
	{
        try
		{
			// The listeners are added before open, so events raised during open are not missed.
			// Those left by a failed open are removed first, so each is added once. onCloseScale
			// removes them only after close succeeds, and after a failed close they stay attached.
			theScale.removeDataListener(this);
			theScale.removeErrorListener(this);
			theScale.addDataListener(this);
			theScale.addErrorListener(this);
			
			theScale.open(txtScaleLogicalName);
		
			// if there is no exception, it means JavaPOS call was successful.
			DecimalFormat nf = new DecimalFormat("#0.000");
			// The maximum weight is an integer in thousandths of the weight unit; e.g. 15000
			// becomes 15.0 and is shown as "15.000".
			double maxWeight = theScale.getMaximumWeight() / 1000.0D;
			String MaxWeight = nf.format(maxWeight);

			topLeftPanel.maxWeight.setDisabledTextColor(Color.BLUE);
			topLeftPanel.maxWeight.setText(MaxWeight);
			
			
			topLeftPanel.weightUnit.setDisabledTextColor(Color.BLUE);

			// Only the four listed units set the text; any other code leaves the field as it was.
			switch (theScale.getWeightUnit())
			{
				case ScaleConst.SCAL_WU_GRAM:
					topLeftPanel.weightUnit.setText("g");
					break;
				case ScaleConst.SCAL_WU_KILOGRAM:
					topLeftPanel.weightUnit.setText("kg");
					break;
				case ScaleConst.SCAL_WU_OUNCE:
					topLeftPanel.weightUnit.setText("oz");
					break;
				case ScaleConst.SCAL_WU_POUND:
					topLeftPanel.weightUnit.setText("lbs");
					break;
			}

			topLeftPanel.supportProgZeroing.setDisabledTextColor(Color.BLUE);
			if (theScale.getCapZeroScale())
				topLeftPanel.supportProgZeroing.setText("Yes");
			else
				topLeftPanel.supportProgZeroing.setText("No");

			int deviceServiceVersion = theScale.getDeviceServiceVersion();

			bottomPanel.ReportError("DeviceService Description = " + theScale.getDeviceServiceDescription());
			bottomPanel.ReportError("DeviceService version number = " + deviceServiceVersion);
        }
		catch (JposException e)
		{
			// Three common open failures get their own messages; other codes are shown by constant
			// name through decodeErrorCode.
			switch (e.getErrorCode())
			{
				case JposConst.JPOS_E_NOSERVICE:
					bottomPanel.ReportError("Could not establish connection to the corresponding DeviceService. Error code = JPOS_E_NOSERVICE");
					break;
				case JposConst.JPOS_E_ILLEGAL:
					bottomPanel.ReportError("OPEN operation failed with error code JPOS_E_ILLEGAL, error message: " + e.getMessage());
					break;
				case JposConst.JPOS_E_NOEXIST:
					bottomPanel.ReportError("The specified logicalDeviceName was not found. Error code = JPOS_E_NOEXIST");
					break;
				default:
					bottomPanel.ReportError("JposException occured, error code = " + decodeErrorCode(e.getErrorCode())+ 
						", error message: " + e.getMessage());
			}

			printErrorMessage(e);
	            
            return;
        }

        topRightPanel.SetOpenEnableState();
    }

	/**
	 * Claims with a 5000 ms timeout and then enables the device. An exception from either call
	 * takes the same error path, returns, and leaves the panels unchanged.
	 */
	public void onClaimScale()
    {
        try
		{
				theScale.claim(5000);
				theScale.setDeviceEnabled(true);
				bottomPanel.ReportError("Device claimed and enabled successfully.");
        }
		catch (JposException e)
		{
			String errMsg="";
			if (e.getErrorCode() == JposConst.JPOS_E_ILLEGAL)
			{
				errMsg = "The device could not be claimed for exclusive access. Error code = JPOS_E_ILLEGAL";
			}
			else if (e.getErrorCode() == JposConst.JPOS_E_TIMEOUT)
			{
					errMsg = "Another application has exclusive access over device." + 
						"Error code = JPOS_E_TIMEOUT";
			}
			else
			{
					errMsg = "JposException occured at Claim. Error code = " + decodeErrorCode(e.getErrorCode());
			}
			bottomPanel.ReportError(errMsg);
			printErrorMessage(e);
			return;
        }

        // On success the weighing controls are enabled, and focus moves to the first input of the
        // active middle panel: item description for Dialog06, tare weight for 8217.
        topRightPanel.SetClaimEnableState();
		if (genericMiddlePanel instanceof MetlrSclMiddlePanel)
		{
			middlePanel = (MetlrSclMiddlePanel) genericMiddlePanel;
			middlePanel.SetClaimEnableState();		
			middlePanel.itemDescription.requestFocus();
		}else{
			protocol8217MiddlePanel = (MetlrScl8217ProtocolMiddlePanel) genericMiddlePanel;
			protocol8217MiddlePanel.SetClaimEnableState();
			protocol8217MiddlePanel.tareWeight.requestFocus();
		}
		
    }

    /**
     * Releases the claim. On success the panels go back to the opened state; the 8217 panel also
     * has its tare and weight fields cleared.
     */
    public void onReleaseScale()
    {
		try
        {
			theScale.release();
			bottomPanel.ReportError("Device released successfully.");
		}
		catch (JposException e)
		{
			if (e.getErrorCode() == JposConst.JPOS_E_ILLEGAL)
				bottomPanel.ReportError("Another application has exclusive access over device. Error code = JPOS_E_ILLEGAL");
			else
			{
				bottomPanel.ReportError(
				"JposException occured at Release. Error code = " +
				decodeErrorCode(e.getErrorCode()) + ", error message: " + e.getMessage());
			}
								
			printErrorMessage(e);

            return;
        }

        topRightPanel.SetOpenEnableState();

		if (genericMiddlePanel instanceof MetlrSclMiddlePanel)
		{
			middlePanel = (MetlrSclMiddlePanel) genericMiddlePanel;
			middlePanel.SetInitialEnableState();
		}else{
			protocol8217MiddlePanel = (MetlrScl8217ProtocolMiddlePanel) genericMiddlePanel;
			protocol8217MiddlePanel.tareWeight.setText("");
			protocol8217MiddlePanel.measuredWeight.setText("");
			protocol8217MiddlePanel.SetInitialEnableState();
		}
	}

	/**
	 * Closes the device and only then detaches the listeners. On success it clears the top-left
	 * info fields and returns every panel to its initial state.
	 */
	public void onCloseScale()
    {
		try
        {
			theScale.close();
			theScale.removeDataListener(this);
			theScale.removeErrorListener(this);
			bottomPanel.ReportError("Device closed successfully.");
		}
		catch (JposException e)
		{
			bottomPanel.ReportError("JposException occured at Close. Error code = " + 
			decodeErrorCode(e.getErrorCode()) + ", error message: " + e.getMessage());
			printErrorMessage(e);

            return;
        }

        topLeftPanel.maxWeight.setText("");
        topLeftPanel.weightUnit.setText("");
        topLeftPanel.supportProgZeroing.setText("");

        topRightPanel.SetInitialEnableState();
		if (genericMiddlePanel instanceof MetlrSclMiddlePanel)
		{
			middlePanel = (MetlrSclMiddlePanel) genericMiddlePanel;
			middlePanel.SetInitialEnableState();
		}else{
			protocol8217MiddlePanel = (MetlrScl8217ProtocolMiddlePanel) genericMiddlePanel;
			protocol8217MiddlePanel.SetInitialEnableState();
		}
	}

	/**
	 * Parses the middle panel's text fields, scales them to integers, sets scale properties, and
	 * then reads a weight. In synchronous mode the result is shown at once; in async mode
	 * dataOccurred fills the fields when the DataEvent arrives. A parse failure logs and returns
	 * before the device is touched.
	 */
	public void onGetWeight()
    {
		// Zero is used for any input field left empty.
		long unitPrice=0;
		int tareWeight=0;
		int weighingTimeout=0;
		
		// A default-locale DecimalFormat, so the decimal and grouping separators in user input
		// follow the platform locale.
		DecimalFormat nf = new DecimalFormat();
		
		switch( scaleProtocolSelected )
		{
			case PROTOCOL_DIALOG06:
				if (middlePanel.unitPrice.getText().trim().length() !=0)
				{
					try
					{	
						String unitPriceString=middlePanel.unitPrice.getText();
						// Unit price is sent to the device in ten-thousandths of the currency
						// unit, rounded to the nearest. For example, "2.50" becomes 25000.
						unitPrice = Math.round((nf.parse(unitPriceString)).doubleValue()*10000);
					}
					catch(Exception e)
					{
						bottomPanel.ReportError("Generic Exception occured while getting Unit Price.");
						bottomPanel.ReportError(">>Exception content: "+e.toString());
						return;
					}
				}
				
				if (middlePanel.tareWeight.getText().length() >0)
				{
					try
					{
						String tareWeightString = middlePanel.tareWeight.getText();
						// Tare is sent in thousandths of the weight unit, rounded to nearest; e.g.
						// "0.125" becomes 125.
						tareWeight = (int) Math.round((nf.parse(tareWeightString)).doubleValue()*1000);
					}
					catch (Exception e)
					{
						bottomPanel.ReportError("Generic Exception occured while getting Tare.");
						bottomPanel.ReportError(">>Exception content: "+e.toString());
						return;
					}
				}
					
				if (middlePanel.weighingTimeout.getText().length() >0)
				{
					try
					{
						String weighingTimeoutString = middlePanel.weighingTimeout.getText();
						// The timeout is entered in seconds and sent in milliseconds, truncated by
						// the cast; e.g. "2.5" becomes 2500.
						weighingTimeout = (int) ((nf.parse(weighingTimeoutString)).doubleValue()*1000);
					}
					catch (Exception e)
					{
						bottomPanel.ReportError("Generic Exception occured while getting Timeout value.");
						bottomPanel.ReportError(">>Exception content: "+e.toString());
						return;
					}
				}
	
				/** Clear fields before sending new request **/
				middlePanel.measuredWeight.setText("");
				middlePanel.salePrice.setText("");
	
				// Set Scale Property
				try
				{
					// A failure of setUnitPrice or setTareWeight is logged but does not return, so
					// the weighing request still goes ahead.
					theScale.setUnitPrice(unitPrice);
				}
				catch (JposException e)
				{
					if (e.getErrorCode() == JposConst.JPOS_E_ILLEGAL)
						bottomPanel.ReportError("Invalid price was specified. Error code = JPOS_E_ILLEGAL");
					else
					{
						bottomPanel.ReportError(
						"JposException occured at SetUnitPrice. Error code = " +
						decodeErrorCode(e.getErrorCode()) );
					}
								
					printErrorMessage(e);
            	}
                
				try
				{
					theScale.setTareWeight(tareWeight);
				}
				catch (JposException e)
				{
					if (e.getErrorCode() == JposConst.JPOS_E_ILLEGAL)
						bottomPanel.ReportError("Invalid tare value was specified. Error code = JPOS_E_ILLEGAL");
					else
					{
						bottomPanel.ReportError(
						"JposException occured at SetTareWeight. Error code = " +
						decodeErrorCode(e.getErrorCode()) );
					}
								
					printErrorMessage(e);
            	}
                
				try
				{
					// A failure here aborts the request, because the display step below depends on
					// which mode is active.
					if( middlePanel.asynchonQuery.isSelected() )
						theScale.setAsyncMode(true);
					else
						theScale.setAsyncMode(false);
				}
				catch (JposException je)
				{
					bottomPanel.ReportError(je.toString());
					bottomPanel.ReportError("JposException occured at SetAsyncMode. Error code = " + decodeErrorCode(je.getErrorCode()));
					
					printErrorMessage(je);
					
					return;
				}
	
				
				// A non-blank item description selects the directIO path, which sends that text to
				// the device; otherwise readWeight is used.
				if (middlePanel.itemDescription.getText().trim().length() != 0)
				{
					try
					{
						// data[0] goes in holding the timeout in milliseconds and is read back
						// afterwards as the weight in thousandths.
						int[] data = new int[1];
						data[0] = weighingTimeout;
						
						bottomPanel.ReportError(">>>>[OnGetWeight] Trying to setDataEventEnabled to TRUE");
						// Data events are enabled before each request so an async result can be
						// delivered to dataOccurred.
						theScale.setDataEventEnabled(true);
						bottomPanel.ReportError(">>>>[OnGetWeight] Done setDataEventEnabled to TRUE");
						bottomPanel.ReportError(">>>>[OnGetWeight] Trying to call directIO for GET_WEIGHT request");

						// directIO command 1: GET_WEIGHT
						theScale.directIO(1, data, middlePanel.itemDescription.getText());
						
						bottomPanel.ReportError(">>>>[OnGetWeight] Returned from directIO ...");
						
						if (middlePanel.asynchonQuery.isSelected() == false)
						{
							nf = new DecimalFormat("#0.000");
							// e.g. a weight of 1234 thousandths is shown as "1.234".
							String measuredWeightString = nf.format(data[0] / 1000.0);
							middlePanel.measuredWeight.setDisabledTextColor(Color.BLUE);
							middlePanel.measuredWeight.setText(measuredWeightString);
	
							nf = new DecimalFormat("###,##0.00");
							// The sale price is kept in ten-thousandths. For example, 31250 is
							// shown as "3.12" with this pattern, which rounds half-even.
							String salePriceString = nf.format( theScale.getSalesPrice() / 10000.0);
							middlePanel.salePrice.setDisabledTextColor(Color.BLUE);
							middlePanel.salePrice.setText(salePriceString);
						}
					}
					catch (JposException e)
					{
						switch (e.getErrorCode())
						{
						case JposConst.JPOS_E_TIMEOUT:
							bottomPanel.ReportError("Stable non-zero weight was not available before timeout. Error code = JPOS_E_TIMEOUT");
							break;
						case JposConst.JPOS_E_EXTENDED:
							bottomPanel.ReportError("The weight was over the maximum weight. Error code = JPOS_E_EXTENDED");
							break;
						default:
							bottomPanel.ReportError("JposException occured at GetWeight. Error code = " + decodeErrorCode(e.getErrorCode()) + 
								", error message: " + e.getMessage());
						}

						printErrorMessage(e);
					}
				}
				else 
				{          	
					try
					{
						int[] weightData = new int[1];
						
						bottomPanel.ReportError(">>>>[OnGetWeight] Trying to setDataEventEnabled to TRUE");
						theScale.setDataEventEnabled(true);
						bottomPanel.ReportError(">>>>[OnGetWeight] Done setDataEventEnabled to TRUE");
						bottomPanel.ReportError(">>>>[OnGetWeight] Trying to call readWeight() on scale device control");
						
						// readWeight is called only when the control reports IDLE. Otherwise the
						// state is logged and the method returns with the result fields already
						// cleared.
						if(theScale.getState() == JposConst.JPOS_S_IDLE)
						{
							bottomPanel.ReportError(">>>>[OnGetWeight] Scale device seems to be ready: state = JPOS_S_IDLE");
							theScale.readWeight(weightData, weighingTimeout);
							bottomPanel.ReportError(">>>>[OnGetWeight] Returned from readWeight() call on scale device control");
						}
						else
						{
							bottomPanel.ReportError(">>>>[OnGetWeight] Scale device seems to be NOT be ready: state = "+theScale.getState());
							return;
						}
						
						
						if (middlePanel.asynchonQuery.isSelected() == false)
						{
							nf = new DecimalFormat("#0.000");
							String measuredWeightString = nf.format(weightData[0] / 1000.0);
							middlePanel.measuredWeight.setDisabledTextColor(Color.BLUE);
							middlePanel.measuredWeight.setText(measuredWeightString);
	
							nf = new DecimalFormat("###,##0.00");
							String salePriceString = nf.format( theScale.getSalesPrice() / 10000.0);
							middlePanel.salePrice.setDisabledTextColor(Color.BLUE);
							middlePanel.salePrice.setText(salePriceString);
						}
					}
					catch (JposException e)
					{
						switch (e.getErrorCode())
						{
							case JposConst.JPOS_E_TIMEOUT:
								bottomPanel.ReportError("Stable non-zero weight was not available before timeout. Error code = JPOS_E_TIMEOUT");
								break;
							case JposConst.JPOS_E_EXTENDED:
								bottomPanel.ReportError("The weight was over the maximum weight. Error code = JPOS_E_EXTENDED");
								break;
							default:
								bottomPanel.ReportError("JposException occured at GetWeight. Error code = " + decodeErrorCode(e.getErrorCode()) + 
														", error message: " + e.getMessage());
						}
	
						printErrorMessage(e);
	            	}
				}
				break;
				
			// The 8217 path sets no price or tare properties: only the timeout and async mode. It
			// always uses readWeight and shows no sale price.
			case PROTOCOL_8217:
                
				if (protocol8217MiddlePanel.weighingTimeout.getText().length() >0)
				{
					try
					{
						String weighingTimeoutString = protocol8217MiddlePanel.weighingTimeout.getText();
						weighingTimeout = (int) ((nf.parse(weighingTimeoutString)).doubleValue()*1000);
					}
					catch (Exception e)
					{
						bottomPanel.ReportError("Generic Exception occured while getting Timeout value.");
						bottomPanel.ReportError(">>Exception content: "+e.toString());
						return;
					}
				}
	
				/** Clear fields before sending new request **/
				protocol8217MiddlePanel.measuredWeight.setText("");
					
				// Set Scale Property
				try
				{
					if( protocol8217MiddlePanel.asynchonQuery.isSelected() )
						theScale.setAsyncMode(true);
					else
						theScale.setAsyncMode(false);
				}
				catch (JposException je)
				{
					bottomPanel.ReportError(je.toString());
					bottomPanel.ReportError("JposException occured at SetAsyncMode. Error code = " + decodeErrorCode(je.getErrorCode()));
					
					printErrorMessage(je);
					
					return;
				}
	
				{          	
					try
					{
						int[] weightData = new int[1];
						
						bottomPanel.ReportError(">>>>[OnGetWeight] Trying to setDataEventEnabled to TRUE");
						theScale.setDataEventEnabled(true);
						bottomPanel.ReportError(">>>>[OnGetWeight] Done setDataEventEnabled to TRUE");
						bottomPanel.ReportError(">>>>[OnGetWeight] Trying to call readWeight() on scale device control");
						
						if(theScale.getState() == JposConst.JPOS_S_IDLE)
						{
							bottomPanel.ReportError(">>>>[OnGetWeight] Scale device seems to be ready: state = JPOS_S_IDLE");
							theScale.readWeight(weightData, weighingTimeout);
							
								// The displayed unit is refreshed after every read, using the same
								// mapping as onOpenScale.
								switch (theScale.getWeightUnit())
								{
									case ScaleConst.SCAL_WU_GRAM:
										topLeftPanel.weightUnit.setText("g");
										break;
									case ScaleConst.SCAL_WU_KILOGRAM:
										topLeftPanel.weightUnit.setText("kg");
										break;
									case ScaleConst.SCAL_WU_OUNCE:
										topLeftPanel.weightUnit.setText("oz");
										break;
									case ScaleConst.SCAL_WU_POUND:
										topLeftPanel.weightUnit.setText("lbs");
										break;
								}
							
							bottomPanel.ReportError(">>>>[OnGetWeight] Returned from readWeight() call on scale device control");
						}
						else
						{
							bottomPanel.ReportError(">>>>[OnGetWeight] Scale device seems to be NOT be ready: state = "+theScale.getState());
							return;
						}
						
						
						if (protocol8217MiddlePanel.asynchonQuery.isSelected() == false)
						{
							nf = new DecimalFormat("#0.000");
							String measuredWeightString = nf.format(weightData[0] / 1000.0);
							protocol8217MiddlePanel.measuredWeight.setDisabledTextColor(Color.BLUE);
							protocol8217MiddlePanel.measuredWeight.setText(measuredWeightString);
	
						}
					}
					catch (JposException e)
					{
						switch (e.getErrorCode())
						{
							case JposConst.JPOS_E_TIMEOUT:
								bottomPanel.ReportError("Stable non-zero weight was not available before timeout. Error code = JPOS_E_TIMEOUT");
								break;
							case JposConst.JPOS_E_EXTENDED:
								bottomPanel.ReportError("The weight was over the maximum weight. Error code = JPOS_E_EXTENDED");
								break;
							default:
								bottomPanel.ReportError("JposException occured at GetWeight. Error code = " + decodeErrorCode(e.getErrorCode()) + 
														", error message: " + e.getMessage());
						}
	
						printErrorMessage(e);
	            	}
				}

                
				break;
				
		    default:
		    		// Reached only if scaleProtocolSelected holds a value other than the two
		    		// protocol constants.
		    		bottomPanel.ReportError("!!! ERROR !!! Scale protocol not identified!");
		}
	}

	/**
	 * Runs before exit and from finalize, possibly before the test UI exists. A device that is not
	 * closed is released if claimed and then closed. Errors are logged only when the bottom panel
	 * exists.
	 */
	public void onCloseReleaseAllResources()
    {
        try
        {
			if (theScale != null)
			{
				// On exit, a device that is not closed is released when claimed, then closed. The
				// reference is then set to null, so later calls through theScale in the other
				// handlers would fail.
				if (theScale.getState() != JposConst.JPOS_S_CLOSED)
				{
					if (theScale.getClaimed())
						theScale.release();
					theScale.close();
				}
				theScale = null;
			}
		}
		catch (JposException e)
		{
			if (bottomPanel != null)
			{
				bottomPanel.ReportError(
				"JposException occured at CloseReleaseAllResources. Error code = " +
				decodeErrorCode(e.getErrorCode()) + ", error message: " + e.getMessage());
								
				printErrorMessage(e);
			}
		}
	}

	/**
	 * 8217-only handler that sends a preset tare. An empty field shows a dialog and returns;
	 * otherwise the text is converted to thousandths, e.g. "1.5" becomes 1500. The measured weight
	 * field is cleared only when setTareWeight succeeds.
	 */
	public void onPresetTare()
    {
		int tareWeight=0;
		DecimalFormat nf = new DecimalFormat();
		
        if (protocol8217MiddlePanel.tareWeight.getText().length() >0)
        {
        	try
        	{
        		String tareWeightString = protocol8217MiddlePanel.tareWeight.getText();
        		tareWeight = (int) Math.round((nf.parse(tareWeightString)).doubleValue()*1000);
        	}
        	catch (Exception e)
        	{
        		bottomPanel.ReportError("Generic Exception occured while getting Tare.");
        		bottomPanel.ReportError(">>Exception content: "+e.toString());
        		return;
        	}
        }
        else
        {
			JOptionPane.showMessageDialog(this,"Tare Weigh value is missing.\n"+
				 "Please provide a valid tare weight value",
				 "Error information",
				 JOptionPane.ERROR_MESSAGE);
        	return;
        }
		
		
		// Set Scale Property
		try
		{
			bottomPanel.ReportError(">>>>[SetPresetTare] Trying to setDataEventEnabled to TRUE");
			theScale.setDataEventEnabled(true);
			bottomPanel.ReportError(">>>>[SetPresetTare] Done setDataEventEnabled to TRUE");
			bottomPanel.ReportError(">>>>[SetPresetTare] Trying to setTareWeight ...");
			theScale.setTareWeight(tareWeight);
			bottomPanel.ReportError(">>>>[SetPresetTare] Done setTareWeight");
			
			protocol8217MiddlePanel.measuredWeight.setText("");
			
        }
		catch (JposException e)
		{
			if (e.getErrorCode() == JposConst.JPOS_E_ILLEGAL)
				bottomPanel.ReportError("Invalid tare value was specified. Error code = JPOS_E_ILLEGAL");
			else
			{
				bottomPanel.ReportError(
				"JposException occured at SetTareWeight. Error code = " +
				decodeErrorCode(e.getErrorCode()) );
			}
						
			printErrorMessage(e);
			
        }	
	}

	/**
	 * Sends directIO command 7 with an unused one-element array and a null object. Success means
	 * the call returned without exception; the measured weight field is then cleared so no stale
	 * value stays visible.
	 */
	public void onTareCompensation()
    {
		
		try
		{		
			int[] data = new int[1];
			
			bottomPanel.ReportError(">>>>[Tare Compensation] Trying to setDataEventEnabled on scale");
			theScale.setDataEventEnabled(true);
			bottomPanel.ReportError(">>>>[Tare Compensation] Done setDataEventEnabled to TRUE");
			bottomPanel.ReportError(">>>>[Tare Compensation] Trying to call directIO for SET_AUTOMATIC_TARE request");

			// directIO command 7: SET_AUTOMATIC_TARE
			theScale.directIO(7, data, null);
			
			bottomPanel.ReportError(">>>>[Tare Compensation] Returned from directIO call, meaning Tare Compensation set");
			
			protocol8217MiddlePanel.measuredWeight.setText("");
		}
		catch (JposException e)
		{
			switch (e.getErrorCode())
			{
			case JposConst.JPOS_E_FAILURE:
				bottomPanel.ReportError("Operation failed. Error code = JPOS_E_FAILURE");
				break;
			case JposConst.JPOS_E_TIMEOUT:
				bottomPanel.ReportError("Scale not responded before timeout. Error code = JPOS_E_TIMEOUT");
				break;
			default:
				bottomPanel.ReportError("JposException occured at TareCompensation. Error code = " + decodeErrorCode(e.getErrorCode()) + 
					", error message: " + e.getMessage());
			}

			printErrorMessage(e);
		}
			
	}

	/**
	 * Same pattern as onTareCompensation, with directIO command 6; on success the shown weight is
	 * cleared.
	 */
	public void onClearTare()
    {
		try
		{		
			int[] data = new int[1];
			
			bottomPanel.ReportError(">>>>[ClearTare] Trying to setDataEventEnabled on scale");
			theScale.setDataEventEnabled(true);
			bottomPanel.ReportError(">>>>[ClearTare] Done setDataEventEnabled to TRUE");
			bottomPanel.ReportError(">>>>[ClearTare] Trying to call directIO for CLEAR_TARE request");

			// directIO command 6: CLEAR_TARE
			theScale.directIO(6, data, null);
			
			bottomPanel.ReportError(">>>>[ClearTare] Returned from directIO call, meaning ClearTare done");
			
			protocol8217MiddlePanel.measuredWeight.setText("");
		}
		catch (JposException e)
		{
			switch (e.getErrorCode())
			{
			case JposConst.JPOS_E_FAILURE:
				bottomPanel.ReportError("Operation failed. Error code = JPOS_E_FAILURE, error message: " + e.getMessage());
				break;
			case JposConst.JPOS_E_TIMEOUT:
				bottomPanel.ReportError("Scale not responded before timeout. Error code = JPOS_E_TIMEOUT");
				break;
			default:
				bottomPanel.ReportError("JposException occured at ClearTare. Error code = " + decodeErrorCode(e.getErrorCode()) + 
					", error message: " + e.getMessage());
			}

			printErrorMessage(e);
		}
	}

	/**
	 * Does nothing when theScale is null, for example after onCloseReleaseAllResources has run.
	 */
	public void onZeroScale()
    {
		
		try
		{
			if (theScale != null)
			{
				theScale.zeroScale();
				bottomPanel.ReportError("ZeroScale operation executed with SUCCESS.");
			}
		}
		catch (JposException e)
		{
			bottomPanel.ReportError(
			"JposException occured at ZeroScale. Error code = " +
			decodeErrorCode(e.getErrorCode()) + ", error message: " + e.getMessage());
			
			printErrorMessage(e);
			
        }
			
	}

	/**
	 * Runs the device self-test through directIO command 8 and checks the status the device puts
	 * in data[0].
	 */
	public void onConfidenceTest()
    {
		
		try
		{		
			int responseAllTestOk = 0x40; // 0100 0000 - all tests passed
			
			int[] data = new int[1];
			
			bottomPanel.ReportError(">>>>[ConfidenceTest] Trying to setDataEventEnabled on scale");
			theScale.setDataEventEnabled(true);
			bottomPanel.ReportError(">>>>[ConfidenceTest] Done setDataEventEnabled to TRUE");
			bottomPanel.ReportError(">>>>[ConfidenceTest] Trying to call directIO for CONFIDENCE TEST request");

			// directIO command 8: CONFIDENCE_TEST
			theScale.directIO(8, data, null);
			
			bottomPanel.ReportError(">>>>[ConfidenceTest] Returned from directIO call ...");
			
			// An exact comparison: any other value, including 0x40 with extra bits set, is
			// reported as a failure.
			if ( data[0] == responseAllTestOk ) // 0100 0000
				bottomPanel.ReportError(">>>>[ConfidenceTest] Returned value indicates ALL TESTS WERE PASSED on scale");
			else
				bottomPanel.ReportError(">>>>[ConfidenceTest] Returned value indicates SOME TEST FAILED on scale");
			
		}
		catch (JposException e)
		{
			switch (e.getErrorCode())
			{
			case JposConst.JPOS_E_FAILURE:
				bottomPanel.ReportError("Operation failed. Error code = JPOS_E_FAILURE");
				break;
			case JposConst.JPOS_E_TIMEOUT:
				bottomPanel.ReportError("Scale not responded before timeout. Error code = JPOS_E_TIMEOUT");
				break;
			default:
				bottomPanel.ReportError("JposException occured at ConfidenceTest. Error code = " + decodeErrorCode(e.getErrorCode()) + 
					", error message: " + e.getMessage());
			}

			printErrorMessage(e);
		}
			
	}


	/*
	** Events handling
	*/
		
	public synchronized void errorOccurred(ErrorEvent pErrorEvent)
	{
		// The listener is synchronized and ignores events from any other source. It builds a
		// readable message, prints a timestamp to stdout, and posts the text to the log on the
		// Swing thread, because the event may arrive on another thread.
		if (pErrorEvent.getSource() == theScale)
		{
			int errorCode = pErrorEvent.getErrorCode();
			String errorString = "";
			
			System.out.println("Error Event with hashCode: ("+pErrorEvent.hashCode()+")"+
				" received at timestamp: "+DateFormat.getTimeInstance().format(
				Long.valueOf(System.currentTimeMillis())));
						
			switch (errorCode)
			{
			case JposConst.JPOS_E_CLOSED:
				errorString = "JPOS_E_CLOSED - Device is closed";
				break;
			case JposConst.JPOS_E_CLAIMED:
				errorString = "JPOS_E_CLAIMED - Device claimed by others";
				break;
			case JposConst.JPOS_E_NOTCLAIMED:
				errorString = "JPOS_E_NOTCLAIMED - Device not claimed";
				break;
			case JposConst.JPOS_E_NOSERVICE:
				errorString = "JPOS_E_NOSERVICE - Device Service not found";
				break;
			case JposConst.JPOS_E_DISABLED:
				errorString = "JPOS_E_DISABLED - Device is disabled";
				break;
			case JposConst.JPOS_E_ILLEGAL:
				errorString = "JPOS_E_ILLEGAL - Invalid parameters or illegal operation";
				break;
			case JposConst.JPOS_E_NOEXIST:
				errorString = "JPOS_E_NOEXIST ";
				break;				
			case JposConst.JPOS_E_FAILURE:
				errorString = "JPOS_E_FAILURE - Operation failed";
				break;
			case JposConst.JPOS_E_TIMEOUT:
				errorString = "JPOS_E_TIMEOUT - Timeout occured";
				break;
			case JposConst.JPOS_E_EXTENDED:
				errorString = "JPOS_E_EXTENDED - Error with extended code";
				break;
			default:
				errorString = "JposException "+errorCode;
			}

			// The extended code is appended only when it is positive.
			if (pErrorEvent.getErrorCodeExtended() > 0)
			{
				errorString += "\n>>Reported extended error code = "
					+ decodeExtendedErrorCode(pErrorEvent.getErrorCodeExtended());
			}

			// A final copy is needed so the anonymous Runnable can capture the text.
			final String finalErrorText = errorString;
			
			SwingUtilities.invokeLater(new Runnable(){
			  public void run()
			  {
				bottomPanel.ReportError("ErrorEvent occured: " + finalErrorText);
			  }
			});

            // Only an async-mode in-motion error gets JPOS_ER_RETRY, which makes the service
            // retry; every other case, including failure to read the mode, gets JPOS_ER_CLEAR
            // and the error is dropped. JPOS_ER_CLEAR is the fallback on every path.
            try {
                if (theScale.getAsyncMode())
                {
                    // 10009: SCALE_IN_MOTION -> retry, otherwise clear
                    if (pErrorEvent.getErrorCodeExtended() == 10009 )
                    {
                        pErrorEvent.setErrorResponse(JposConst.JPOS_ER_RETRY);
                    }
                    else
                    {
                        pErrorEvent.setErrorResponse(JposConst.JPOS_ER_CLEAR);
                    }
                }
                else
                {
                    pErrorEvent.setErrorResponse(JposConst.JPOS_ER_CLEAR);
                }
            }catch (Exception ex)
            {
                pErrorEvent.setErrorResponse(JposConst.JPOS_ER_CLEAR);
            }
        }
	}

	/**
	 * The event status carries the weight in thousandths. The sale price is read on the callback
	 * thread, and both values are captured as finals for the Runnable that updates the UI on the
	 * Swing thread. Any exception, including one from getSalesPrice, is logged the same way.
	 */
	public synchronized void dataOccurred(DataEvent pDataEvent)
	{
		try {
			String eventMessage = "DataEvent received with content:";

			if (pDataEvent.getSource() == theScale) {
				final int status = pDataEvent.getStatus();
				final long salePrice = theScale.getSalesPrice();
				
				final String displayMessage = eventMessage + " weight = " + status +
					", salePrice = " + salePrice;
			  
			  SwingUtilities.invokeLater(new Runnable(){
			    public void run()
			    {
			      DecimalFormat nf = new DecimalFormat("#0.000");
			      String measuredWeightString = nf.format(status / 1000.0);

                  // Any protocol value other than Dialog06 updates the 8217 panel, which shows
                  // weight only.
                  if( scaleProtocolSelected == PROTOCOL_DIALOG06 )
                  {
                      middlePanel.measuredWeight.setDisabledTextColor(Color.BLUE);
                      middlePanel.measuredWeight.setText(measuredWeightString);
                      nf = new DecimalFormat("###,##0.00");
                      String salePriceString = nf.format(salePrice / 10000.0);
                      middlePanel.salePrice.setDisabledTextColor(Color.BLUE);
                      middlePanel.salePrice.setText(salePriceString);
                  }
                  else // PROTOCOL_8217
                  {
                      protocol8217MiddlePanel.measuredWeight.setDisabledTextColor(Color.BLUE);
                      protocol8217MiddlePanel.measuredWeight.setText(measuredWeightString);
                  }
			  
			      bottomPanel.ReportError(displayMessage);
			    }
			  });	  
			 }
		} catch (Exception e) {
			final String errorMessage = "Exception occured: " + e.toString();
			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					bottomPanel.ReportError(errorMessage);
				}
			});
		}
	}
	
	/**
	 * Maps each standard JposConst error code listed in the switch to its constant name; any other
	 * value becomes "Unrecognized error code " followed by the number.
	 */
	private String decodeErrorCode(int errorCode)
	{
		String result = "";
		
		switch (errorCode)
		{
		case JposConst.JPOS_E_CLOSED:
			result = "JPOS_E_CLOSED";
			break;
		case JposConst.JPOS_E_CLAIMED:
			result = "JPOS_E_CLAIMED";
			break;
		case JposConst.JPOS_E_NOTCLAIMED:
			result = "JPOS_E_NOTCLAIMED";
			break;
		case JposConst.JPOS_E_NOSERVICE:
			result = "JPOS_E_NOSERVICE";
			break;
		case JposConst.JPOS_E_DISABLED:
			result = "JPOS_E_DISABLED";
			break;
		case JposConst.JPOS_E_ILLEGAL:
			result = "JPOS_E_ILLEGAL";
			break;
		case JposConst.JPOS_E_NOHARDWARE:
			result = "JPOS_E_NOHARDWARE";
			break;
		case JposConst.JPOS_E_OFFLINE:
			result = "JPOS_E_OFFLINE";
			break;
		case JposConst.JPOS_E_NOEXIST:
			result = "JPOS_E_NOEXIST";
			break;
		case JposConst.JPOS_E_EXISTS:
			result = "JPOS_E_EXISTS";
			break;
		case JposConst.JPOS_E_FAILURE:
			result = "JPOS_E_FAILURE";
			break;
		case JposConst.JPOS_E_TIMEOUT:
			result = "JPOS_E_TIMEOUT";
			break;
		case JposConst.JPOS_E_EXTENDED:
			result = "JPOS_E_EXTENDED";
			break;
		
		default:
			result = "Unrecognized error code " + errorCode; 
		}
		
		return result;
	}
	
	/**
	 * Maps the extended codes listed in the switch to names; any other value is returned as its
	 * decimal text, e.g. 10002 gives "10002".
	 */
	private String decodeExtendedErrorCode(int errorCode)
	{
		String result = "";
	
		switch (errorCode)
		{
		case 10000:
			result = "SCALE_ERROR";
			break;
		case 10001:
			result = "SCALE_DISABLE";
			break;
		case 10003:
			result = "SCALE_NODATA";
			break;
		case 10004:
			result = "SCALE_RESPONSE_ERROR";
			break;
		case 10006:
			result = "SCALE_OVER_WEIGHT";
			break;
		case 10007:
			result = "SCALE_REMOVE_WEIGHT";
			break;
		case 10008:
			result = "SCALE_BAD_CHECKSUM";
			break;
		case 10009:
			result = "SCALE_IN_MOTION";
			break;
		case 10010:
			result = "SCALE_WEIGHT_LOW";
			break;
		case 10011:
			result = "SCALE_PROTOCOL_ERROR";
			break;
		case 10012:
			result = "SCALE_INVALID_UNITPRICE";
			break;		
		case 10013:
			result = "SCALE_ILLEGAL_PARAM";
			break;
		case 10014:
			result = "SCALE_INVALID_TARE";
			break;
		case 10015:
			result = "SCALE_INVALID_TEXT";
			break;
		case 10016:
			result = "SCALE_PRICE_HIGH";
			break;
		case 10017:
			result = "SCALE_INVALID_WEIGHT";
			break;
		case 10018:
			result = "SCALE_ERROR_LOAD_CELL";
			break;
		case 10019:
			result = "SCALE_MEASUREMENT_NOT_FINISHED";
			break;
		case 10020:
			result = "SCALE_LESS_ZERO";
			break;
		case 10021:
			result = "SCALE_NOT_CENTER_ZERO";
			break;
		case 10022:
			result = "SCALE_OUTSIDE_ZERO_RANGE";
			break;
		default:
			result = String.valueOf(errorCode); 
		
		}
		
		return result;
					
	}
	
	/**
	 * Runs the same cleanup when the frame is garbage-collected; if theScale is already null it
	 * does nothing.
	 */
	public void finalize()
	{
		onCloseReleaseAllResources();
	}

	/**
	 * Adds detail after a handler's own message: the decoded extended code when it is positive,
	 * always the exception message, and the wrapped original exception when there is one.
	 */
	private void printErrorMessage(JposException e)
	{
		if (e.getErrorCodeExtended() > 0)
		{
			bottomPanel.ReportError(">>Reported extended error code = "
				+ decodeExtendedErrorCode(e.getErrorCodeExtended()));
		}

		bottomPanel.ReportError(">>Error message: " + e.getMessage());

		if (e.getOrigException() != null)
		{
			bottomPanel.ReportError(">>Original error message: " + e.getOrigException());
		}
	}

}
