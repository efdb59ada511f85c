package standin;

import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

/**
 * Factory that the JavaPOS loader calls for the jpos.xml entries of the stand-in scale device
 * service: each connection gets a service of its own, set up from the entry's props.
 */
public class ScaleDeviceServiceFactory implements JposServiceInstanceFactory {
    public JposServiceInstance createInstance( String logicalName, JposEntry entry ) throws JposException {
        return new ScaleDeviceService( entry );
    }
}
