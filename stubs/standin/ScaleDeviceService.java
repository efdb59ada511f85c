/*
 * Simulates a scale from its jpos.xml entry. Each weighing rereads the platter file and subtracts
 * the zero offset and the tare. In AsyncMode the weighing runs on a new thread that either keeps a
 * DataEvent until DataEventEnabled is set or fires an ErrorEvent.
 */
package standin;

import java.io.File;
import java.nio.file.Files;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.events.DataEvent;
import jpos.events.ErrorEvent;
import jpos.loader.JposServiceInstance;
import jpos.services.EventCallbacks;
import jpos.services.ScaleService13;

/**
 * Stand-in for the JavaPOS device service of a scale; no scale is attached. The props of its
 * jpos.xml entry give the device data: maximumWeight (thousandths of the unit), weightUnit,
 * capZeroScale and platterFile, a text file that holds the gross weight on the platter in
 * thousandths of the unit. It is read again at every weighing; missing or empty means nothing
 * is on the platter.
 */
public class ScaleDeviceService implements ScaleService13, JposServiceInstance {
    /** Extended error code of a weight over the maximum weight, as the test application decodes it. */
    static final int SCALE_OVER_WEIGHT = 10006;

    private final int maximumWeight;
    private final int weightUnit;
    private final boolean capZeroScale;
    private final File platterFile;

    private volatile int state = JposConst.JPOS_S_CLOSED;
    private boolean claimed;
    private boolean deviceEnabled;
    private EventCallbacks callbacks;
    private boolean asyncMode;
    private boolean dataEventEnabled;
    private DataEvent pendingData;
    private long unitPrice;
    private long salesPrice;
    private int tareWeight;
    private int zeroOffset;

    public ScaleDeviceService( JposEntry entry ) {
        maximumWeight = Integer.parseInt( String.valueOf( entry.getPropertyValue( "maximumWeight" ) ) );
        weightUnit = Integer.parseInt( String.valueOf( entry.getPropertyValue( "weightUnit" ) ) );
        capZeroScale = Boolean.valueOf( String.valueOf( entry.getPropertyValue( "capZeroScale" ) ) );
        platterFile = new File( String.valueOf( entry.getPropertyValue( "platterFile" ) ) );
    }

    /**
     * Weighing and the directIO commands need a claimed and enabled device.
     */
    private void checkEnabled() throws JposException {
        if ( !claimed ) throw new JposException( JposConst.JPOS_E_NOTCLAIMED, "Device not claimed" );
        if ( !deviceEnabled ) throw new JposException( JposConst.JPOS_E_DISABLED, "Device not enabled" );
    }

    /**
     * The gross weight now on the platter. JPOS_E_FAILURE when the file holds no whole number.
     */
    private int readGross() throws JposException {
        if ( !platterFile.exists() ) return 0;
        try {
            final String text = new String( Files.readAllBytes( platterFile.toPath() ), "UTF-8" ).trim();
            return text.length() == 0 ? 0 : Integer.parseInt( text );
        } catch ( Exception e ) {
            throw new JposException( JposConst.JPOS_E_FAILURE, "Platter file cannot be read: " + platterFile, e );
        }
    }

    /**
     * Waits up to timeout ms for a non-zero gross weight, then gives the net weight and computes
     * the sales price from it.
     */
    private int weigh( int timeout ) throws JposException {
        final long deadline = System.currentTimeMillis() + timeout;
        int gross = readGross();
        while ( gross == 0 && System.currentTimeMillis() < deadline ) {
            try {
                Thread.sleep( 50 );
            } catch ( InterruptedException e ) {
                break;
            }
            gross = readGross();
        }
        if ( gross == 0 ) throw new JposException( JposConst.JPOS_E_TIMEOUT, "No weight on the platter before the timeout" );
        if ( gross > maximumWeight ) {
            throw new JposException( JposConst.JPOS_E_EXTENDED, SCALE_OVER_WEIGHT, "Weight over the maximum weight" );
        }
        final int net = gross - zeroOffset - tareWeight;
        salesPrice = unitPrice * net / 1000;
        return net;
    }

    /**
     * Fires the weight that waits for delivery once DataEventEnabled is set; delivery clears it.
     */
    private void deliverData() {
        final DataEvent event;
        synchronized ( this ) {
            if ( !dataEventEnabled || pendingData == null ) return;
            event = pendingData;
            pendingData = null;
            dataEventEnabled = false;
        }
        callbacks.fireDataEvent( event );
    }

    public void readWeight( final int[] weightData, final int timeout ) throws JposException {
        checkEnabled();
        if ( state == JposConst.JPOS_S_BUSY ) throw new JposException( JposConst.JPOS_E_BUSY, "A weighing is in progress" );
        if ( !asyncMode ) {
            weightData[0] = weigh( timeout );
            return;
        }
        // In AsyncMode the result comes later as a DataEvent or an ErrorEvent.
        state = JposConst.JPOS_S_BUSY;
        new Thread( new Runnable() {
            public void run() {
                try {
                    final DataEvent event = new DataEvent( callbacks.getEventSource(), weigh( timeout ) );
                    synchronized ( ScaleDeviceService.this ) {
                        pendingData = event;
                    }
                    state = JposConst.JPOS_S_IDLE;
                    deliverData();
                } catch ( JposException e ) {
                    state = JposConst.JPOS_S_IDLE;
                    callbacks.fireErrorEvent( new ErrorEvent( callbacks.getEventSource(), e.getErrorCode(),
                                                              e.getErrorCodeExtended(), JposConst.JPOS_EL_INPUT,
                                                              JposConst.JPOS_ER_CLEAR ) );
                }
            }
        } ).start();
    }

    public void directIO( int command, int[] data, Object object ) throws JposException {
        checkEnabled();
        switch ( command ) {
            case 1: // GET_WEIGHT: data[0] brings the timeout in ms and takes the weight back
                readWeight( data, data[0] );
                break;
            case 6: // CLEAR_TARE
                tareWeight = 0;
                break;
            case 7: // SET_AUTOMATIC_TARE
                tareWeight = readGross();
                break;
            case 8: // CONFIDENCE_TEST: 0x40 when all tests pass
                try {
                    readGross();
                    data[0] = 0x40;
                } catch ( JposException e ) {
                    data[0] = 0;
                }
                break;
            default:
                throw new JposException( JposConst.JPOS_E_ILLEGAL, "Unknown directIO command " + command );
        }
    }

    public void zeroScale() throws JposException {
        checkEnabled();
        if ( !capZeroScale ) throw new JposException( JposConst.JPOS_E_ILLEGAL, "Scale cannot be zeroed" );
        zeroOffset = readGross();
    }

    public void open( String logicalName, EventCallbacks cb ) throws JposException {
        if ( state != JposConst.JPOS_S_CLOSED ) throw new JposException( JposConst.JPOS_E_ILLEGAL, "Device already open" );
        callbacks = cb;
        state = JposConst.JPOS_S_IDLE;
    }

    public void close() throws JposException {
        claimed = false;
        deviceEnabled = false;
        state = JposConst.JPOS_S_CLOSED;
    }

    /**
     * The timeout is ignored and a claim always succeeds in this stub, even on a device that is
     * not open; a UnifiedPOS service waits up to the timeout for exclusive access.
     */
    public void claim( int timeout ) throws JposException {
        claimed = true;
    }

    public void release() throws JposException {
        if ( !claimed ) throw new JposException( JposConst.JPOS_E_ILLEGAL, "Device not claimed" );
        claimed = false;
        deviceEnabled = false;
    }

    public void setDeviceEnabled( boolean enabled ) throws JposException {
        if ( !claimed ) throw new JposException( JposConst.JPOS_E_NOTCLAIMED, "Device not claimed" );
        deviceEnabled = enabled;
    }

    public void setDataEventEnabled( boolean enabled ) throws JposException {
        synchronized ( this ) {
            dataEventEnabled = enabled;
        }
        deliverData();
    }

    public int getState() throws JposException {
        return state;
    }

    public boolean getClaimed() throws JposException {
        return claimed;
    }

    public boolean getDeviceEnabled() throws JposException {
        return deviceEnabled;
    }

    public String getDeviceServiceDescription() throws JposException {
        return "Scale device service stand-in, platter file " + platterFile;
    }

    public int getDeviceServiceVersion() throws JposException {
        return 1003000;
    }

    public int getMaximumWeight() throws JposException {
        return maximumWeight;
    }

    public int getWeightUnit() throws JposException {
        return weightUnit;
    }

    public boolean getCapZeroScale() throws JposException {
        return capZeroScale;
    }

    public boolean getAsyncMode() throws JposException {
        return asyncMode;
    }

    public void setAsyncMode( boolean mode ) throws JposException {
        asyncMode = mode;
    }

    public boolean getDataEventEnabled() throws JposException {
        return dataEventEnabled;
    }

    public long getSalesPrice() throws JposException {
        return salesPrice;
    }

    public long getUnitPrice() throws JposException {
        return unitPrice;
    }

    public void setUnitPrice( long price ) throws JposException {
        unitPrice = price;
    }

    public int getTareWeight() throws JposException {
        return tareWeight;
    }

    public void setTareWeight( int weight ) throws JposException {
        tareWeight = weight;
    }

    public void deleteInstance() throws JposException {
    }

    // Members that the interfaces force and that no caller reaches.

    public String getCheckHealthText() throws JposException {
        return "";
    }

    public boolean getFreezeEvents() throws JposException {
        return false;
    }

    public void setFreezeEvents( boolean freeze ) throws JposException {
        throw new JposException( JposConst.JPOS_E_ILLEGAL );
    }

    public String getPhysicalDeviceDescription() throws JposException {
        return "";
    }

    public String getPhysicalDeviceName() throws JposException {
        return "";
    }

    public void checkHealth( int level ) throws JposException {
        throw new JposException( JposConst.JPOS_E_ILLEGAL );
    }

    public boolean getCapDisplay() throws JposException {
        return false;
    }

    public boolean getCapDisplayText() throws JposException {
        return false;
    }

    public boolean getCapPriceCalculating() throws JposException {
        return false;
    }

    public int getCapPowerReporting() throws JposException {
        return JposConst.JPOS_PR_NONE;
    }

    public boolean getCapTareWeight() throws JposException {
        return false;
    }

    public boolean getAutoDisable() throws JposException {
        return false;
    }

    public void setAutoDisable( boolean autoDisable ) throws JposException {
        throw new JposException( JposConst.JPOS_E_ILLEGAL );
    }

    public int getDataCount() throws JposException {
        return 0;
    }

    public int getMaxDisplayTextChars() throws JposException {
        return 0;
    }

    public int getPowerNotify() throws JposException {
        return JposConst.JPOS_PN_DISABLED;
    }

    public void setPowerNotify( int powerNotify ) throws JposException {
        throw new JposException( JposConst.JPOS_E_ILLEGAL );
    }

    public int getPowerState() throws JposException {
        return JposConst.JPOS_PS_UNKNOWN;
    }

    public void clearInput() throws JposException {
        throw new JposException( JposConst.JPOS_E_ILLEGAL );
    }

    public void displayText( String text ) throws JposException {
        throw new JposException( JposConst.JPOS_E_ILLEGAL );
    }
}
