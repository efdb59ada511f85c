package com.mt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Helpers for the window tests: running on the event thread, waiting, finding components, and
 * turning System.exit into an exception that carries the exit status.
 */
public class GuiTestSupport {
    /**
     * Extends SecurityException so that checkExit may throw it out of System.exit, and keeps the
     * status for the test to read.
     */
    @SuppressWarnings("serial")
    public static class ExitException extends SecurityException {
        public final int status;

        ExitException( int status ) {
            super( "System.exit(" + status + ")" );
            this.status = status;
        }
    }

    /** Runs the action on the event thread and waits for it. */
    public static void onEdt( Runnable action ) throws Exception {
        try {
            SwingUtilities.invokeAndWait( action );
        } catch ( InvocationTargetException e ) {
            // Unwraps the cause so callers see the action's own exception, such as ExitException;
            // an Error cause stays wrapped.
            if ( e.getCause() instanceof Exception ) throw (Exception) e.getCause();
            throw e;
        }
    }

    /** Waits up to five seconds until the condition holds, then fails. */
    public static void waitFor( String what, Callable<Boolean> condition ) throws Exception {
        final long deadline = System.currentTimeMillis() + 5000;
        while ( !condition.call() ) {
            // The deadline is checked only after a failed check, so the condition is always
            // evaluated at least once.
            if ( System.currentTimeMillis() > deadline ) throw new AssertionError( "Timed out waiting for " + what );
            Thread.sleep( 20 );
        }
        // The condition is read off the event thread, so this empty task lets events already
        // queued finish before the caller asserts.
        SwingUtilities.invokeAndWait( new Runnable() {
            public void run() {
            }
        } );
    }

    /** The first component of the given type below the container, or null. */
    public static <T> T find( Container container, Class<T> type ) {
        // Depth first in component order; the container itself is never matched.
        for ( Component child : container.getComponents() ) {
            if ( type.isInstance( child ) ) return type.cast( child );
            if ( child instanceof Container ) {
                final T found = find( (Container) child, type );
                if ( found != null ) return found;
            }
        }
        return null;
    }

    /** The button with the given text below the container, or null. */
    public static AbstractButton button( Container container, String text ) {
        for ( Component child : container.getComponents() ) {
            if ( child instanceof AbstractButton && text.equals( ( (AbstractButton) child ).getText() ) ) {
                return (AbstractButton) child;
            }
            if ( child instanceof Container ) {
                final AbstractButton found = button( (Container) child, text );
                if ( found != null ) return found;
            }
        }
        return null;
    }

    /** The showing window of the given type, waiting for it to appear. */
    public static <T extends Window> T showing( final Class<T> type ) throws Exception {
        final Object[] found = new Object[1];
        waitFor( type.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                for ( Window window : Window.getWindows() ) {
                    // When several windows match, the last one in getWindows order wins.
                    if ( type.isInstance( window ) && window.isShowing() ) found[0] = window;
                }
                return found[0] != null;
            }
        } );
        return type.cast( found[0] );
    }

    /**
     * Runs the action on the event thread and gives the status that it passed to System.exit, or
     * null when it did not call it.
     */
    public static Integer exitStatusOf( Runnable action ) throws Exception {
        // On Java 18 and later this throws UnsupportedOperationException unless the JVM runs with
        // -Djava.security.manager=allow.
        System.setSecurityManager( new SecurityManager() {
            // Allows every other permission, including the setSecurityManager(null) in the finally
            // block.
            public void checkPermission( Permission perm ) {
            }
            public void checkExit( int status ) {
                // Thrown from System.exit on the event thread, it reaches here through
                // invokeAndWait, unwrapped by onEdt.
                throw new ExitException( status );
            }
        } );
        try {
            onEdt( action );
            return null;
        } catch ( ExitException e ) {
            return e.status;
        } finally {
            System.setSecurityManager( null );
        }
    }
}
