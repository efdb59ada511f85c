package com.mt.intern.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

/**
 *
 * That class implement CRC checksum calculations for .jar files.
 *
 */
public class CRC32IdentityGenerator {
    /**
     * Default constructor
     */
    public CRC32IdentityGenerator() {
    }
    /**
     * Implements the calculation of CRC-32 
     * checksum of .jar archive files.
     *
     * @param jarPathAndName path and file name of the jar file
     * @return long CRC-32 checksum of the SHA digest of the file, or -1 if the name is null, empty or not a .jar
     * @throws NoSuchAlgorithmException
     * @throws SecurityException
     * @throws IOException
     */
    final static long getTargetJarCRC32( String jarPathAndName )
				throws SecurityException,
                       IOException,
                       NoSuchAlgorithmException {
        long lCurrentCrc = -1L;
        final CRC32 crcHandler = new CRC32();
		String jarPath;
		
        if ( jarPathAndName == null ) return lCurrentCrc;
		
		jarPath = jarPathAndName.trim();
        // Only names ending in lowercase ".jar" pass. For example "LIB.JAR" returns -1 without
        // opening the file.
        if ( jarPath.equals( "" ) ||
             jarPath.endsWith( ".jar" ) == false) return lCurrentCrc;
        File jarFile = new File( jarPath );

		FileInputStream input = new FileInputStream( jarFile );

		// NoSuchAlgorithmException from this lookup goes to the caller.
		MessageDigest msgDigest = MessageDigest.getInstance( "SHA" );

		// Reads 256-byte chunks until available() reports nothing left. Only the bytes actually
		// read go into the digest.
		while( input.available() > 0 ) {
			byte[] buffer = new byte[256];
			int readBytes = input.read( buffer, 0, buffer.length );
			if (readBytes > 0 ) msgDigest.update( buffer, 0, readBytes );
		}
        input.close();
        byte[] msgDigestContent = msgDigest.digest();

        // The checksum is calculated over the SHA digest of the file
        crcHandler.update( msgDigestContent );

        // A CRC32 value lies in 0..0xFFFFFFFF, so it never equals the -1 returned for a rejected
        // name. A result of 0 is possible.
        lCurrentCrc = crcHandler.getValue();
        return lCurrentCrc;
	}
    /**
     * Print the information and detail usage for user under command prompt
     *
     */
    static public void showHelp() {
    	System.out.println( "Usage:  java com.mt.intern.util.CRC32IdentityGenerator -src=\"....\"  -dest=\"...\"" );
    	System.out.println( "\n where" );
    	System.out.println( "   -src   path and file name of the .jar file" );
    	System.out.println( "   -dest  file that receives the CRC-32 line" );
    }
    /**
     * Writes the CRC-32 line of the .jar named by -src into the file named by -dest
     *
     * @param args -src="..." and -dest="..."
     * @throws Exception
     */
    public static void main( String[] args ) throws Exception {
        String src = null;
        String dest = null;
        for ( int i = 0; i < args.length; i++ ) {
            if ( args[i].startsWith( "-src=" ) ) src = args[i].substring( 5 );
            if ( args[i].startsWith( "-dest=" ) ) dest = args[i].substring( 6 );
        }
        if ( src == null || dest == null ) {
            showHelp();
            return;
        }
        final long checksum = getTargetJarCRC32( src );
        if ( checksum == -1L ) {
            System.out.println( "CRC Error !!!" );
            return;
        }
        final FileWriter out = new FileWriter( dest );
        out.write( "mtscale.jar_CRC32 :  " + Long.toHexString( checksum ).toUpperCase() + "\n" );
        out.close();
    }
}
