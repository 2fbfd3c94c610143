package cydarex.util;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;

import netscape.util.Enumeration;
import netscape.util.Hashtable;
import netscape.util.Vector;

/**
 *        A class for extracting information from INI-style profile files.
 *        Profile files contain "tags" that are grouped into sections.
 *        An example follows:
 *
 *        [Section]
 *        Tag=Value
 */
public class ProfileFile
{
    /*  This class stores its information using a hashtable of the sections.
        The value of the hashtable is a hashtable of keys for the section.
        The value of those hashtables are the values of the keys.  Notice
        that everything is keyed in upper case. */

    private Hashtable m_sections = new Hashtable();
    
    /*  In addition to storing the values in a keyed hashtable, we also
        store an in-order listing of the section names and of the keys 
        within the section. */
    private Vector m_originalSections = new Vector();
    /**
     * Maps each upper-case section name to its key names, in file order and original case.
     */
    private Hashtable m_originalKeys = new Hashtable();

    /*  Return a vector listing all the sections in the inifile
        in the order in which they appear in the file. */
    
    public Vector getSectionNames() {
	// Returns the stored vector itself, so changes made by callers alter this object.
	return(m_originalSections);
    }


    public void printContents( java.io.PrintStream s )
    {
	
	// Values are looked up case-insensitively. A key repeated in a section prints its last value
	// each time.
	for ( Enumeration vs = m_originalSections.elements() ; vs.hasMoreElements() ; )
	{
	    String section = (String) vs.nextElement();
	    s.println("");
	    s.println( "[" + section + "]" );

	    Vector keys = getKeysForSection(section);

	    for ( Enumeration ks = keys.elements(); ks.hasMoreElements() ; )
	    {
		String key = (String) ks.nextElement();
		String value = getValue(section,key);
		s.println( key + "=" + value);
	    }
	}
    }
    

    /*  Open the stream for the given URL. */

    private InputStream getInputStreamFromURL( URL url ) throws Exception
    {
	return(url.openStream());
    }

    /*  Return the value associated with a key in a INI file section.
        Since we hashed everything to upper case when we created the
        object, we'll have to do the same thing here.  Return null
        if it's not found. */

    public String getValue(String section, String key)
    {
	// Section and key must not be null. Both are upper-cased to match how the tables were filled.
	section=section.toUpperCase();
	key = key.toUpperCase();

	if ( m_sections.containsKey( section ) ) {
	    Hashtable h = (Hashtable) m_sections.get( section );
	    
	    if ( h.containsKey( key ) ) {
		return( (String) h.get( key ) );
	    }
	}

	return( null );
    }
    

    /*  Return the value associated with a key in a INI file section,
        or defaultValue if it's not found.
    */

    public String getValue(String section, String key, String defaultValue )
    {
	String s = getValue(section,key);
	if ( s == null ) s = defaultValue;
	return(s);
    }
    
    
    /**
     * Lines are trimmed as a whole, but text around '=' is not. "Tag = V" stores the key "Tag "
     * and the value " V".
     */
    private void parseProfileInfoFromStream( InputStream inStream ) throws Exception
    {
	String            line, sectionName = null, keyname, value;
	Hashtable         dict = null;
	Vector            keylist = null;
	DataInputStream   inFile;
	int          len, equalsPos;

	try
	{
	    inFile = new DataInputStream( new BufferedInputStream(inStream) );
	    
	    while ( (line = inFile.readLine()) != null ) {
		line = line.trim();
		len = line.length();

		if ( len == 0 ) {                                    // empty line
		    
		}
		else if ( line.charAt(0) == ';' ) {                  // comment
		    
		}
		else if ( line.charAt(0) == '[' && line.charAt(len-1) == ']' ) {
		    dict = new Hashtable();
		    keylist = new Vector();
                    // A repeated section header replaces the earlier keys for that name, yet the
                    // name is listed again in m_originalSections.
                    sectionName = line.substring( 1, len - 1 );
		    m_originalSections.addElement( sectionName );
		    m_originalKeys.put(sectionName.toUpperCase(), keylist);
                    m_sections.put( sectionName.toUpperCase(), dict );
		}
		else if ( (equalsPos = line.indexOf('=')) != -1 && dict != null ) {   // keys before any section are skipped
                    keyname = line.substring(0 , equalsPos );
                    value = line.substring( equalsPos +1, len );
		    // A repeated key is listed again, and its last value wins.
		    keylist.addElement( keyname );
                    dict.put( keyname.toUpperCase() , value );
		}
	    }
	}
	catch (IOException e)
	{
	    // I/O errors are rethrown as a plain Exception. The finally block still closes the stream.
	    throw new Exception("I/O error occurred while attempting parse profile file.\n\nError: " + e.getMessage() );
	}
	finally
	{
	    inStream.close();
	}
    }

    /*  Read a profile file from the stream of the given URL. */

    public ProfileFile( URL url ) throws Exception
    {
	// The whole file is read here, so a failure to open or parse aborts construction.
	parseProfileInfoFromStream( getInputStreamFromURL( url ));
    }


    /*  Return all the keys defined for a section as a vector. */


    public Vector getKeysForSection( String section )
    {
	// An unknown section yields a new empty vector that is not stored.
	section = section.toUpperCase();
	if ( m_originalKeys.containsKey(section) )
	    return( (Vector) m_originalKeys.get(section) );
	else
	    return( new Vector() );
    }

    /*  Return a section's keys as a Java hashtable. */

    public Hashtable getSection( String sectionName )
    {
	// Values in the returned table are keyed by upper-case key names.
	sectionName = sectionName.toUpperCase();
	if ( m_sections.containsKey(sectionName)  )
	    return( (Hashtable)m_sections.get(sectionName) );
	else
	    return(new Hashtable());
    }
}
