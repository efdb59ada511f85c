/*
 * Forwards every call to the scale service found through the JavaPOS loader, and passes that
 * service's data and error events to the listeners added here.
 */
package jpos;

import java.util.Vector;

import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.DirectIOEvent;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.OutputCompleteEvent;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceConnection;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;
import jpos.services.ScaleService13;

/**
 * Stand-in for the JavaPOS Scale device control, whose artifact is not served by Maven Central.
 * It holds only the members that the scale test application calls and those that BaseControl
 * forces. open finds the device service through the JavaPOS loader, every call is forwarded to
 * that service, and the events the service fires reach the listeners added here.
 */
public class Scale implements BaseControl {
    private JposServiceConnection serviceConnection;
    private ScaleService13 service;
    private final Vector<DataListener> dataListeners = new Vector<DataListener>();
    private final Vector<ErrorListener> errorListeners = new Vector<ErrorListener>();

    /**
     * Hands the events of the service on to the listeners, with this control as their source.
     */
    private final EventCallbacks callbacks = new EventCallbacks() {
        public void fireDataEvent( DataEvent e ) {
            for ( DataListener listener : new Vector<DataListener>( dataListeners ) ) {
                listener.dataOccurred( e );
            }
        }
        public void fireErrorEvent( ErrorEvent e ) {
            // The listeners get the service's own event, so the response they set goes back to it.
            for ( ErrorListener listener : new Vector<ErrorListener>( errorListeners ) ) {
                listener.errorOccurred( e );
            }
        }
        // DirectIO and StatusUpdate events are dropped in this stub, while the JavaPOS Scale
        // control hands them to the DirectIO and StatusUpdate listeners it lets callers add.
        public void fireDirectIOEvent( DirectIOEvent e ) {
        }
        public void fireOutputCompleteEvent( OutputCompleteEvent e ) {
        }
        public void fireStatusUpdateEvent( StatusUpdateEvent e ) {
        }
        public BaseControl getEventSource() {
            return Scale.this;
        }
    };

    public Scale() {
    }

    /**
     * The open service, or JPOS_E_CLOSED while the control is not open.
     */
    private ScaleService13 service() throws JposException {
        if ( service == null ) throw new JposException( JposConst.JPOS_E_CLOSED, "Control not opened" );
        return service;
    }

    public void open( String logicalDeviceName ) throws JposException {
        if ( service != null ) throw new JposException( JposConst.JPOS_E_ILLEGAL, "Control already opened" );
        // The loader's own exceptions, such as JPOS_E_NOEXIST for an unknown name, reach the caller.
        final JposServiceConnection connection = JposServiceLoader.findService( logicalDeviceName );
        connection.connect();
        try {
            final ScaleService13 scaleService = (ScaleService13) connection.getService();
            scaleService.open( logicalDeviceName, callbacks );
            service = scaleService;
            serviceConnection = connection;
        } catch ( ClassCastException e ) {
            connection.disconnect();
            throw new JposException( JposConst.JPOS_E_NOSERVICE, "Service is not a Scale service", e );
        } catch ( JposException e ) {
            connection.disconnect();
            throw e;
        }
    }

    public void close() throws JposException {
        service().close();
        service = null;
        serviceConnection.disconnect();
        serviceConnection = null;
    }

    public void claim( int timeout ) throws JposException {
        service().claim( timeout );
    }

    public void release() throws JposException {
        service().release();
    }

    public void checkHealth( int level ) throws JposException {
        service().checkHealth( level );
    }

    public void directIO( int command, int[] data, Object object ) throws JposException {
        service().directIO( command, data, object );
    }

    public int getState() {
        try {
            return service().getState();
        } catch ( JposException e ) {
            return JposConst.JPOS_S_CLOSED;
        }
    }

    public String getCheckHealthText() throws JposException {
        return service().getCheckHealthText();
    }

    public boolean getClaimed() throws JposException {
        return service().getClaimed();
    }

    public String getDeviceControlDescription() {
        return "Scale device control stand-in";
    }

    public int getDeviceControlVersion() {
        return 1003000;
    }

    public boolean getDeviceEnabled() throws JposException {
        return service().getDeviceEnabled();
    }

    public void setDeviceEnabled( boolean deviceEnabled ) throws JposException {
        service().setDeviceEnabled( deviceEnabled );
    }

    public String getDeviceServiceDescription() throws JposException {
        return service().getDeviceServiceDescription();
    }

    public int getDeviceServiceVersion() throws JposException {
        return service().getDeviceServiceVersion();
    }

    public boolean getFreezeEvents() throws JposException {
        return service().getFreezeEvents();
    }

    public void setFreezeEvents( boolean freezeEvents ) throws JposException {
        service().setFreezeEvents( freezeEvents );
    }

    public String getPhysicalDeviceDescription() throws JposException {
        return service().getPhysicalDeviceDescription();
    }

    public String getPhysicalDeviceName() throws JposException {
        return service().getPhysicalDeviceName();
    }

    public int getMaximumWeight() throws JposException {
        return service().getMaximumWeight();
    }

    public int getWeightUnit() throws JposException {
        return service().getWeightUnit();
    }

    public boolean getCapZeroScale() throws JposException {
        return service().getCapZeroScale();
    }

    public boolean getAsyncMode() throws JposException {
        return service().getAsyncMode();
    }

    public void setAsyncMode( boolean asyncMode ) throws JposException {
        service().setAsyncMode( asyncMode );
    }

    public void setDataEventEnabled( boolean dataEventEnabled ) throws JposException {
        service().setDataEventEnabled( dataEventEnabled );
    }

    public void setUnitPrice( long unitPrice ) throws JposException {
        service().setUnitPrice( unitPrice );
    }

    public void setTareWeight( int tareWeight ) throws JposException {
        service().setTareWeight( tareWeight );
    }

    public long getSalesPrice() throws JposException {
        return service().getSalesPrice();
    }

    public void readWeight( int[] weightData, int timeout ) throws JposException {
        service().readWeight( weightData, timeout );
    }

    public void zeroScale() throws JposException {
        service().zeroScale();
    }

    public void addDataListener( DataListener listener ) {
        dataListeners.add( listener );
    }

    public void removeDataListener( DataListener listener ) {
        dataListeners.remove( listener );
    }

    public void addErrorListener( ErrorListener listener ) {
        errorListeners.add( listener );
    }

    public void removeErrorListener( ErrorListener listener ) {
        errorListeners.remove( listener );
    }
}
