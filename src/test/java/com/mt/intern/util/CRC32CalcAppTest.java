/*
 * Starts the CRC calculator window through CRC32CalcApp.main before each test and drives it
 * through its buttons and its file chooser, then checks the CRC text and the line written to
 * mtscale_crc.txt. Two tests call CRC32IdentityGenerator.main with command-line options instead.
 * The expected value is always the CRC-32 of the file's SHA-1 digest, in upper-case hex.
 * mtscale_crc.txt sits in the working directory and every test shares it, so @After deletes it as
 * well as disposing the window.
 */
package com.mt.intern.util;

import static com.mt.GuiTestSupport.button;
import static com.mt.GuiTestSupport.exitStatusOf;
import static com.mt.GuiTestSupport.find;
import static com.mt.GuiTestSupport.onEdt;
import static com.mt.GuiTestSupport.showing;
import static com.mt.GuiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.CRC32;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CRC32CalcAppTest {
    /**
     * Relative to the working directory. The failure tests assert that this file is absent, so a
     * file left by an earlier test would break them unless closeApp deletes it.
     */
    private static final File CRC_FILE = new File( "mtscale_crc.txt" );

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CRC32MainWindow window;
    private JTextField pathField;
    private JTextField crcField;

    @Before
    public void startApp() throws Exception {
        CRC32CalcApp.main( new String[0] );
        window = showing( CRC32MainWindow.class );
        pathField = find( window.getContentPane(), JTextField.class );
        // Taken by position, the fourth child of the content pane, because find returns the first
        // text field, which is the path field. This breaks if the window's layout order changes.
        crcField = (JTextField) window.getContentPane().getComponent( 3 );
    }

    @After
    public void closeApp() throws Exception {
        onEdt( () -> window.dispose() );
        CRC_FILE.delete();
    }

    /**
     * Each file gets the bytes "bytes of " plus its name, so the digest is known and differs per
     * name; the name itself matters only for the extension check.
     */
    private File jar( String name ) throws Exception {
        final File file = folder.newFile( name );
        Files.write( file.toPath(), ( "bytes of " + name ).getBytes( "UTF-8" ) );
        return file;
    }

    /** Open file, then the chooser approves the file as a user's double click does. */
    private void choose( final File file ) throws Exception {
        // invokeLater, not onEdt: the chooser dialog is modal, so doClick does not return until
        // the dialog closes, and waiting for it here would block the test before it could approve
        // a file.
        SwingUtilities.invokeLater( () -> button( window, "Open file" ).doClick() );
        final JDialog dialog = showing( JDialog.class );
        onEdt( () -> {
            final JFileChooser chooser = find( dialog, JFileChooser.class );
            chooser.setSelectedFile( file );
            chooser.approveSelection();
        } );
        // The path reaches the field only after the modal dialog returns on the event thread, so
        // the test polls for it instead of reading it at once.
        waitFor( "the chosen path", () -> file.getAbsolutePath().equals( pathField.getText() ) );
    }

    private String calculate() throws Exception {
        // The click runs to its end on the event thread before onEdt returns, so the text read
        // next is already the result of this calculation.
        onEdt( () -> button( window, "Calculate CRC" ).doClick() );
        return crcField.getText();
    }

    /** CRC-32 of the SHA-1 digest of the file. */
    static String expectedCrc( File file ) throws Exception {
        final CRC32 crc = new CRC32();
        crc.update( MessageDigest.getInstance( "SHA-1" ).digest( Files.readAllBytes( file.toPath() ) ) );
        // Long.toHexString drops leading zeros: a CRC of 0x0ABC gives "ABC", not "00000ABC". The
        // app's text is expected in the same form.
        return Long.toHexString( crc.getValue() ).toUpperCase();
    }

    @Test
    public void openFilePutsTheChosenPathInTheField() throws Exception {
        final File file = jar( "lib.jar" );
        choose( file );
        assertEquals( "CRC : -", crcField.getText() );
    }

    @Test
    public void calculateShowsTheCrcOfAJarAndWritesItToMtscaleCrcTxt() throws Exception {
        final File file = jar( "lib.jar" );
        choose( file );
        assertEquals( "CRC : " + expectedCrc( file ), calculate() );
        // Two spaces follow the colon and the line ends with a single "\n"; the comparison is
        // exact.
        assertEquals( "mtscale.jar_CRC32 :  " + expectedCrc( file ) + "\n",
                      new String( Files.readAllBytes( CRC_FILE.toPath() ), "UTF-8" ) );
    }

    @Test
    public void aFileNotNamedJarShowsCrcError() throws Exception {
        // Only the case of the extension differs from lib.jar, so the test expects the extension
        // check to be case-sensitive.
        choose( jar( "LIB.JAR" ) );
        assertEquals( "CRC Error !!!", calculate() );
        assertFalse( CRC_FILE.exists() );
    }

    @Test
    public void aJarThatDoesNotExistShowsTheException() throws Exception {
        final File file = jar( "gone.jar" );
        choose( file );
        // Deleted after choosing, so the path is already in the field but reading the file fails
        // when Calculate runs.
        file.delete();
        assertTrue( calculate().startsWith( "Exception occured: " + file.getAbsolutePath() ) );
        assertFalse( CRC_FILE.exists() );
    }

    @Test
    public void calculateWithNoFileChosenDoesNothing() throws Exception {
        assertEquals( "CRC : -", calculate() );
        assertFalse( CRC_FILE.exists() );
    }

    @Test
    public void exitAndClosingTheWindowEndTheProcess() throws Exception {
        // exitStatusOf turns System.exit into an exception with its status, so both the Exit
        // button and a WINDOW_CLOSING event must call exit with 0. The window is still disposed by
        // @After.
        assertEquals( Integer.valueOf( 0 ), exitStatusOf( () -> button( window, "Exit" ).doClick() ) );
        assertEquals( Integer.valueOf( 0 ), exitStatusOf(
            () -> window.dispatchEvent( new WindowEvent( window, WindowEvent.WINDOW_CLOSING ) ) ) );
    }

    @Test
    public void commandLineWritesTheCrcLineToDest() throws Exception {
        final File file = jar( "lib.jar" );
        final File dest = new File( folder.getRoot(), "crc.txt" );
        // The output goes to the temporary folder, so mtscale_crc.txt is not touched; the file
        // content must match the GUI's line exactly.
        CRC32IdentityGenerator.main( new String[] { "-src=" + file.getPath(), "-dest=" + dest.getPath() } );
        assertEquals( "mtscale.jar_CRC32 :  " + expectedCrc( file ) + "\n",
                      new String( Files.readAllBytes( dest.toPath() ), "UTF-8" ) );
    }

    @Test
    public void commandLineWithoutBothOptionsPrintsTheUsage() throws Exception {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final PrintStream stdout = System.out;
        // System.out is swapped for the call and restored in finally, so a throwing main does not
        // leave the test run writing into the buffer.
        System.setOut( new PrintStream( out, true, "UTF-8" ) );
        try {
            CRC32IdentityGenerator.main( new String[] { "-src=lib.jar" } );
        } finally {
            System.setOut( stdout );
        }
        assertTrue( out.toString( "UTF-8" ).startsWith( "Usage:  java com.mt.intern.util.CRC32IdentityGenerator" ) );
    }
}
