/*
 * Starts the scale test frame through MetlrSclApp.main before each test and drives it as a user
 * would: choosing a logical name and a protocol, pressing Open, Claim, Get weight and the other
 * buttons, then reading the panels and the log text area. The weight on the platter is set by
 * writing a number, in thousandths of the unit, into the platter file that openAndClaim names; the
 * device service rereads that file at each weighing. Asynchronous results reach the log later, so
 * those tests poll with waitForLog instead of reading right after the click.
 */
package com.mt.scaletestapp;

import static com.mt.GuiTestSupport.button;
import static com.mt.GuiTestSupport.exitStatusOf;
import static com.mt.GuiTestSupport.onEdt;
import static com.mt.GuiTestSupport.showing;
import static com.mt.GuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the scale test window as MetlrSclApp builds it, over the real jpos.xml, the JavaPOS
 * loader, the jpos.Scale control and the stand-in device service.
 */
public class MetlrSclAppTest {
    /**
     * Button texts, used to find the two protocol buttons in the selection panel.
     */
    private static final String DIALOG06 = "Scale Dialog06 Protocol";
    private static final String P8217 = "Scale 8217 Protocol";
    // Indexes of the logical names in the selection combo box; 0 is the placeholder.
    private static final int SCALE_8217 = 1;
    /**
     * Scale_Dialog06_Pipe, the entry on which Zero Scale succeeds. Index 2, Scale_Dialog06, is
     * written as a literal in the tests.
     */
    private static final int SCALE_DIALOG06_PIPE = 3;

    private MetlrSclMainFrm frame;
    /**
     * Set by openAndClaim and deleted in closeApp, so a weight written in one test never shows up
     * in the next.
     */
    private File platter;

    @Before
    public void startApp() throws Exception {
        // main returns before the frame is necessarily on screen, so showing polls until a showing
        // MetlrSclMainFrm exists.
        MetlrSclApp.main( new String[0] );
        frame = showing( MetlrSclMainFrm.class );
    }

    /** Closes the window and starts the program again, as a user does after the process ended. */
    private void restart() throws Exception {
        // Used where a test needs a fresh frame: once a protocol has been chosen the selection
        // panel is gone, and after an exit the frame has let go of its scale.
        closeApp();
        startApp();
    }

    @After
    public void closeApp() throws Exception {
        onEdt( () -> frame.dispose() );
        if ( platter != null ) platter.delete();
    }

    private void onPlatter( String weight ) throws Exception {
        // Rewritten before each weighing. The service reads it again every time, so no reopen is
        // needed.
        Files.write( platter.toPath(), weight.getBytes( "UTF-8" ) );
    }

    private void click( final String text ) throws Exception {
        onEdt( () -> button( frame, text ).doClick() );
    }

    private String log() {
        return frame.bottomPanel.reportedErrors.getText();
    }

    private void waitForLog( final String text ) throws Exception {
        waitFor( text, () -> log().contains( text ) );
    }

    private void select( final int index, final String protocol ) throws Exception {
        // Selecting and clicking in one event-thread task means the protocol button already sees
        // the chosen logical name.
        onEdt( () -> {
            frame.scaleSelectionPanel.cbScaleLogicalName.setSelectedIndex( index );
            button( frame, protocol ).doClick();
        } );
    }

    /** Selects the scale and protocol, then opens and claims the scale with its platter empty. */
    private void openAndClaim( int index, String protocol, String platterFile ) throws Exception {
        platter = new File( platterFile );
        // The platter starts empty, so the gross weight reads zero until onPlatter writes a
        // number.
        platter.delete();
        select( index, protocol );
        click( "Open scale" );
        click( "Claim scale" );
    }

    private void setText( final JTextField field, final String text ) throws Exception {
        onEdt( () -> field.setText( text ) );
    }

    @Test
    public void selectionScreenListsTheScaleLogicalNamesOfJposXml() {
        final javax.swing.JComboBox names = frame.scaleSelectionPanel.cbScaleLogicalName;
        // The placeholder plus three logical names, in this order; the index constants above
        // depend on it.
        assertEquals( 4, names.getItemCount() );
        assertEquals( "- Select scale logical name -", names.getItemAt( 0 ) );
        assertEquals( "Scale8217", names.getItemAt( 1 ) );
        assertEquals( "Scale_Dialog06", names.getItemAt( 2 ) );
        assertEquals( "Scale_Dialog06_Pipe", names.getItemAt( 3 ) );
    }

    @Test
    public void protocolButtonsWithoutALogicalNameShowTheErrorDialog() throws Exception {
        for ( final String protocol : new String[] { DIALOG06, P8217 } ) {
            // The error dialog is modal, so the click must not be awaited on the event thread;
            // showing then finds the dialog.
            SwingUtilities.invokeLater( () -> button( frame, protocol ).doClick() );
            final JDialog dialog = showing( JDialog.class );
            assertEquals( "Error information", dialog.getTitle() );
            onEdt( () -> dialog.dispose() );
            waitFor( "the dialog to close", () -> !dialog.isShowing() );
            // After the dialog closes, the selection panel is still the first child, so no
            // protocol panel was built.
            assertTrue( frame.contentPane.getComponent( 0 ) instanceof MetlrSclScaleSelectionPanel );
        }
    }

    @Test
    public void protocolButtonsBuildTheirPanels() throws Exception {
        select( 2, DIALOG06 );
        assertTrue( frame.genericMiddlePanel instanceof MetlrSclMiddlePanel );
        // Get weight stays disabled until the scale is claimed.
        assertFalse( frame.middlePanel.getWeight.isEnabled() );

        restart();
        select( SCALE_8217, P8217 );
        assertTrue( frame.genericMiddlePanel instanceof MetlrScl8217ProtocolMiddlePanel );
        assertFalse( frame.protocol8217MiddlePanel.getWeight.isEnabled() );
        assertTrue( frame.topRightPanel.openScale.isEnabled() );
        assertFalse( frame.topRightPanel.claimScale.isEnabled() );
    }

    @Test
    public void openScaleShowsTheScalePropertiesAndLogsTheService() throws Exception {
        select( SCALE_DIALOG06_PIPE, DIALOG06 );
        click( "Open scale" );
        // Weights are shown with three decimals.
        assertEquals( "30.000", frame.topLeftPanel.maxWeight.getText() );
        assertEquals( "lbs", frame.topLeftPanel.weightUnit.getText() );
        assertEquals( "Yes", frame.topLeftPanel.supportProgZeroing.getText() );
        assertTrue( log().contains( "DeviceService Description = Scale device service stand-in" ) );
        assertTrue( log().contains( "DeviceService version number = 1003000" ) );
        // Claim becomes available only after a successful open.
        assertTrue( frame.topRightPanel.claimScale.isEnabled() );
    }

    @Test
    public void claimReleaseAndCloseMoveTheButtonsAndLog() throws Exception {
        openAndClaim( SCALE_8217, P8217, "platter_8217.txt" );
        assertTrue( log().contains( "Device claimed and enabled successfully." ) );
        assertTrue( frame.topRightPanel.releaseScale.isEnabled() );
        assertFalse( frame.topRightPanel.claimScale.isEnabled() );
        assertTrue( frame.protocol8217MiddlePanel.getWeight.isEnabled() );

        click( "Release scale" );
        assertTrue( log().contains( "Device released successfully." ) );
        assertTrue( frame.topRightPanel.claimScale.isEnabled() );
        assertFalse( frame.protocol8217MiddlePanel.getWeight.isEnabled() );

        click( "Close scale" );
        assertTrue( log().contains( "Device closed successfully." ) );
        assertTrue( frame.topRightPanel.openScale.isEnabled() );
        assertEquals( "", frame.topLeftPanel.maxWeight.getText() );
    }

    @Test
    public void dialog06GetWeightThroughReadWeightAndDirectIO() throws Exception {
        openAndClaim( 2, DIALOG06, "platter_dialog06.txt" );
        // Unit price with a thousands separator. With 1.250 on the platter the sale price is 2.00
        // × 1.250 = 2.50.
        setText( frame.middlePanel.unitPrice, "0,002.00" );
        onPlatter( "1250" );
        click( "Get weight" );
        assertEquals( "1.250", frame.middlePanel.measuredWeight.getText() );
        assertEquals( "2.50", frame.middlePanel.salePrice.getText() );
        assertTrue( log().contains( "Returned from readWeight() call" ) );

        // With an item description filled in, the test expects Get weight to go through directIO
        // instead of readWeight.
        setText( frame.middlePanel.itemDescription, "Apples" );
        onPlatter( "2000" );
        click( "Get weight" );
        assertEquals( "2.000", frame.middlePanel.measuredWeight.getText() );
        // 2.00 × 2.000 = 4.00.
        assertEquals( "4.00", frame.middlePanel.salePrice.getText() );
        assertTrue( log().contains( "Returned from directIO" ) );
    }

    @Test
    public void dialog06AsynchronGetWeightArrivesAsDataEvent() throws Exception {
        openAndClaim( 2, DIALOG06, "platter_dialog06.txt" );
        setText( frame.middlePanel.unitPrice, "0,002.00" );
        // In asynchronous mode the result comes back as a DataEvent, so the log must be polled.
        onEdt( () -> frame.middlePanel.asynchonQuery.setSelected( true ) );
        onPlatter( "1250" );
        click( "Get weight" );
        // Raw values: weight in thousandths, price in ten-thousandths. The service computes 20000
        // × 1250 / 1000 = 25000, which the panel shows as 2.50.
        waitForLog( "DataEvent received with content: weight = 1250, salePrice = 25000" );
        assertEquals( "1.250", frame.middlePanel.measuredWeight.getText() );
        assertEquals( "2.50", frame.middlePanel.salePrice.getText() );

        setText( frame.middlePanel.itemDescription, "Apples" );
        onPlatter( "2000" );
        click( "Get weight" );
        // 20000 × 2000 / 1000 = 40000.
        waitForLog( "DataEvent received with content: weight = 2000, salePrice = 40000" );
        assertEquals( "2.000", frame.middlePanel.measuredWeight.getText() );
    }

    @Test
    public void p8217GetWeightSyncAndAsync() throws Exception {
        openAndClaim( SCALE_8217, P8217, "platter_8217.txt" );
        onPlatter( "1250" );
        click( "Get weight" );
        assertEquals( "1.250", frame.protocol8217MiddlePanel.measuredWeight.getText() );
        // The 8217 entry reports its unit as kg.
        assertEquals( "kg", frame.topLeftPanel.weightUnit.getText() );

        onEdt( () -> frame.protocol8217MiddlePanel.asynchonQuery.setSelected( true ) );
        onPlatter( "3000" );
        click( "Get weight" );
        waitForLog( "DataEvent received with content: weight = 3000" );
        assertEquals( "3.000", frame.protocol8217MiddlePanel.measuredWeight.getText() );
    }

    @Test
    public void p8217PresetTareTareCompensationAndClearTare() throws Exception {
        openAndClaim( SCALE_8217, P8217, "platter_8217.txt" );
        setText( frame.protocol8217MiddlePanel.tareWeight, "0.250" );
        // Preset tare 0.250 becomes 250 thousandths, so a gross of 1250 gives a net of 1250 − 250
        // = 1000, shown as "1.000".
        click( "Preset Tare" );
        assertTrue( log().contains( "Done setTareWeight" ) );
        onPlatter( "1250" );
        click( "Get weight" );
        assertEquals( "1.000", frame.protocol8217MiddlePanel.measuredWeight.getText() );

        // Tare Compensation takes the 1250 still on the platter as the tare. The next gross of
        // 2000 then gives 2000 − 1250 = 750, shown as "0.750".
        click( "Tare Compensation" );
        assertTrue( log().contains( "meaning Tare Compensation set" ) );
        onPlatter( "2000" );
        click( "Get weight" );
        assertEquals( "0.750", frame.protocol8217MiddlePanel.measuredWeight.getText() );

        // With the tare cleared, the same 2000 on the platter reads in full.
        click( "Clear Tare" );
        assertTrue( log().contains( "meaning ClearTare done" ) );
        click( "Get weight" );
        assertEquals( "2.000", frame.protocol8217MiddlePanel.measuredWeight.getText() );
    }

    @Test
    public void zeroScaleTakesThePlatterAsZeroOnlyWhereTheScaleCanZero() throws Exception {
        openAndClaim( SCALE_DIALOG06_PIPE, DIALOG06, "platter_dialog06_pipe.txt" );
        onPlatter( "100" );
        // Zeroing with 100 on the platter stores it as the offset, so a gross of 1100 reads as
        // 1100 − 100 = 1000.
        click( "Zero Scale" );
        assertTrue( log().contains( "ZeroScale operation executed with SUCCESS." ) );
        onPlatter( "1100" );
        click( "Get weight" );
        assertEquals( "1.000", frame.middlePanel.measuredWeight.getText() );

        restart();
        openAndClaim( SCALE_8217, P8217, "platter_8217.txt" );
        // The 8217 entry cannot zero, so the service refuses with JPOS_E_ILLEGAL and the frame
        // logs it.
        click( "Zero Scale" );
        assertTrue( log().contains( "JposException occured at ZeroScale. Error code = JPOS_E_ILLEGAL" ) );
    }

    @Test
    public void confidenceTestPassesOnlyWhileThePlatterCanBeRead() throws Exception {
        openAndClaim( SCALE_8217, P8217, "platter_8217.txt" );
        onPlatter( "1250" );
        click( "Confidence Test" );
        assertTrue( log().contains( "ALL TESTS WERE PASSED" ) );
        assertFalse( log().contains( "SOME TEST FAILED" ) );
        // Text that is not a whole number makes the platter read fail, so the confidence test
        // reports a failure.
        onPlatter( "heavy" );
        click( "Confidence Test" );
        assertTrue( log().contains( "SOME TEST FAILED" ) );
    }

    @Test
    public void clearEmptiesTheLog() throws Exception {
        select( SCALE_8217, P8217 );
        click( "Open scale" );
        assertFalse( log().isEmpty() );
        click( "Clear" );
        assertEquals( "", log() );
    }

    @Test
    public void quitExitAndClosingTheWindowEndTheProcess() throws Exception {
        // Quit works before any scale is opened.
        assertEquals( Integer.valueOf( 0 ), exitStatusOf( () -> button( frame, "Quit" ).doClick() ) );

        restart();
        openAndClaim( SCALE_8217, P8217, "platter_8217.txt" );
        assertEquals( Integer.valueOf( 0 ), exitStatusOf( () -> button( frame, "Exit" ).doClick() ) );
        // Exit with a claimed scale still ends with status 0, and the frame is expected to have
        // dropped its scale reference.
        assertNull( frame.theScale );
        assertFalse( log().contains( "CloseReleaseAllResources" ) );

        restart();
        openAndClaim( SCALE_8217, P8217, "platter_8217.txt" );
        assertEquals( Integer.valueOf( 0 ), exitStatusOf(
            () -> frame.dispatchEvent( new WindowEvent( frame, WindowEvent.WINDOW_CLOSING ) ) ) );
        assertNull( frame.theScale );
    }

    @Test
    public void anEmptyPlatterTimesOutAndTooMuchWeightIsOverTheMaximum() throws Exception {
        openAndClaim( 2, DIALOG06, "platter_dialog06.txt" );
        // With nothing on the platter the weighing times out and no weight is shown.
        click( "Get weight" );
        assertTrue( log().contains( "Stable non-zero weight was not available before timeout. Error code = JPOS_E_TIMEOUT" ) );
        assertEquals( "", frame.middlePanel.measuredWeight.getText() );

        // 6001 is expected to exceed this entry's maximum, which arrives as an extended error with
        // the over-weight code.
        onPlatter( "6001" );
        click( "Get weight" );
        assertTrue( log().contains( "The weight was over the maximum weight. Error code = JPOS_E_EXTENDED" ) );
        assertTrue( log().contains( ">>Reported extended error code = SCALE_OVER_WEIGHT" ) );
    }

    @Test
    public void anAsynchronErrorIsLoggedAsErrorEvent() throws Exception {
        openAndClaim( SCALE_8217, P8217, "platter_8217.txt" );
        onEdt( () -> frame.protocol8217MiddlePanel.asynchonQuery.setSelected( true ) );
        // Over the 8217 maximum; in asynchronous mode the failure arrives as an ErrorEvent instead
        // of an exception.
        onPlatter( "15001" );
        click( "Get weight" );
        waitForLog( "ErrorEvent occured: JPOS_E_EXTENDED - Error with extended code\n"
                    + ">>Reported extended error code = SCALE_OVER_WEIGHT" );
        // The weighing thread sets the state back to idle, so the control's state must return to
        // JPOS_S_IDLE after the error.
        waitFor( "the scale to be idle", () -> frame.theScale.getState() == jpos.JposConst.JPOS_S_IDLE );
    }
}
