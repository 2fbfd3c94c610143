package cydarex.util.template;

import cydarex.util.TextUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.Stack;

import netscape.util.Enumeration;
import netscape.util.Hashtable;
import netscape.util.Vector;

/**
 * Tag parser.  This class's parse method is passed an
 * InputStream to parse in.  It returns a netscape.util.Vector containing
 * instances of Tag objects.  As they are
 * encountered, begin tags and end tags with the same tag name are connected
 * into the Tag.
 * <P>Each end tag encountered takes the topmost begin tag with the same
 * name, so the text can be used as structured as long as the begin
 * and end tags match (or end tags don't use the tag name, as in HTML).
 * For example, the following HTML list could be
 * parsed, and the correct begin tag would be connected with each of the
 * end tags:
 * <P><CODE>
 * &lt;OL&gt;<BR>	
 * &lt;LI&gt;One<BR>	
 * &lt;LI&gt;Two<BR>
 * &lt;LI&gt;Three<BR>
 * &lt;/OL&gt;<BR>
 * </CODE>
 * <P>All tags in the source text are returned in the output vector,
 * even if the tag is empty and contains no subtag objects.  In this example,
 * the first tag would contain the last three tags and the text between them.
 *
 * <P>Users of this class can specify a tag prefix to identify
 * the tags to be parsed.  For example, tags could begin with
 * "TAG_" to identify them as proprietary tags, as custom
 * tags are implemented.  Alternatively, a list of tag names can
 * be specified to parse an exact set of tags.
 *
 * <P>Other options exist to make the parser behave in different
 * ways.  For example, it can skip over text outside tags or
 * return it as an object in the output vector.  Error messages can
 * be thrown as exceptions or skipped.  Comments can be skipped
 * and the number of dashes required to identify a comment can
 * be changed (two dashes follow the "!" by default).
 *
 * <P>Text-only tags can also be specified.  Content of these tags
 * is not parsed for more tags, so it can contain arbitrary text.
 * 'Include tags' and 'exclude tags' can be used to select or
 * exclude some tags.  So
 * for example, to specify a list of tags to parse only INPUT
 * and OPTION, specify them in an include tags list.  If you
 * didn't want them to be parsed, set them in an exclude tags list.
 * A tag is parsed only if it passes the prefix, include and exclude filters.
 *
 * @see cydarex.util.template.Tag
 */
public class TagParser
{
	/**
	 * Sets the tag prefix to be used as a filter
	 *
	 * @param strPrefix prefix to be used (exmaples: 'CF_', 'cf_', etc.).
	 */
	public void setTagPrefixFilter(String strPrefix)
	{
		// The prefix is stored uppercase because tag names are uppercased before filtering, so
		// 'cf_' and 'CF_' both match <Cf_Name>. A null prefix cannot be passed here; the filter
		// only starts out unset.
		m_tagPrefixFilter = strPrefix.toUpperCase();
	}

	/**
	 * Sets the list of text-only tags.  Contents of text-only
	 * tags are not parsed further for more tags.  They can contain
	 * arbitrary characters and end at the first '>' outside a
	 * quoted string.
	 *
	 * @param vectTags vector containing names of tags.  Only one instance
	 * of each tag name is required.
	 *
	 */
	public void setTextOnlyTags(Vector vectTags)
	{
		// Names are uppercased into a new vector, so later changes to the caller's vector have no
		// effect.
		m_listTextOnlyTags = capitalizeTagNames(vectTags);
	}

	/**
	 * Identifies whether comments should be skipped.  If off,
	 * comments are treated as regular text.  If on (by default), comments are
	 * skipped and not included in the parsed output.
	 *
	 * @param bIgnore true to ignore comments, false to return them.  Default is true.
	 */
	public void ignoreComments(boolean bIgnore)
	{
		m_bIgnoreComments = bIgnore;
	}

	/**
	 * Specifies number of dashes after "&lt;!" required to identify a comment.
	 * A comment ends at that many or more dashes followed by '&gt;'.
	 *
	 * @param nDashCount Number of dashes required to identify comment
	 */
	public void setCommentDashes(int nDashCount)
	{
		// With 0, every "<!" starts a comment while comments are ignored.
		m_nCommentDashes = nDashCount;
	}
	

		

	/**
	 * Implements state machine for parsing tags, attributes,
	 * equal signs and values (the following state constants are
	 * private data members).
	 */
	private final static int WAIT_FOR_TAGNAME = 1;
	private final static int WAIT_FOR_ATTRIB = 2;
	private final static int WAIT_FOR_EQUAL = 3;
	private final static int WAIT_FOR_VALUE = 4;
	
	/**
	 * Value given to an attribute written without '=', so <INPUT CHECKED> yields CHECKED=YES.
	 */
	private final static String ATTRIB_YES = "YES";

	/**
	 * Reads the whole stream into a flat list of tags and text, then nests each begin tag with the
	 * items up to its matching end tag. IO errors never throw, so whatever was read before a
	 * failure is still returned.
	 */
	public Vector parse (InputStream inputBytes) throws TagParseException
	{
		Vector vectParsed = new Vector();
		// Uses the default one-character pushback buffer. Every unread below directly follows a
		// read, so at most one character is ever pending.
		PushbackReader inputText = new PushbackReader (new InputStreamReader(new BufferedInputStream(inputBytes)));
		StringBuffer sbNonTag   = new StringBuffer();
		int nByte = 0;

		try 
		{
			nByte =  inputText.read();
			while (nByte != -1)
			{
				switch (nByte)
				{
					case '<':
						nByte = inputText.read();
						// Only a letter or '/' after '<' can start a tag, so "< A" stays text.
						if ( Character.isLetter((char)nByte ) ||  nByte == '/' )
						{
							boolean bIsEndTag = nByte == '/';
							StringBuffer sbTagName = new StringBuffer();
	
							if ( ! bIsEndTag )
								sbTagName.append(  (char)nByte );
							nByte = inputText.read();
							// The name runs to whitespace, '>' or end of input. Both "<A>" and
							// "</A>" give "A", because the slash is never appended.
							while ( ! Character.isSpace((char)nByte) && nByte != '>'  && nByte != -1) 
							{
								sbTagName.append((char)nByte);
								nByte = inputText.read();
							}
							String strTagName =  new String(sbTagName );
							String strCapTagName = strTagName.toUpperCase();
							if ( okToParseTag(strCapTagName))
							{
								// Pending text goes out before the tag so the output keeps source
								// order.
								addTextElement( sbNonTag, vectParsed );
								sbNonTag = new StringBuffer();
						
								// The terminator is pushed back so parseTag or parseTextOnlyTag
								// sees the '>' that closes the tag.
								if ( nByte != -1 )
									inputText.unread ( nByte );
								Tag tagNew = null;
								// End tags of text-only tags are read by parseTag like any other
								// end tag.
								if ( isTextOnlyTag(strCapTagName) && ! bIsEndTag  )
								{
									tagNew = parseTextOnlyTag ( inputText, strCapTagName );
								}
								else
								{
									tagNew = parseTag ( inputText, strCapTagName );
								}
								// The slash seen here decides whether the tag is an end tag.
								tagNew.isEndTag ( bIsEndTag );
								vectParsed.addElement( tagNew );
							}
							else
							{
								// A filtered-out tag is kept as text exactly as read, including
								// its terminator. Its attributes and closing '>' then follow as
								// ordinary text.
								sbNonTag.append( '<' );
								if ( bIsEndTag )
									sbNonTag.append('/');
								sbNonTag.append( strTagName );
								if ( nByte != -1 )
									sbNonTag.append((char)nByte);
							}
						}
						else if ( m_bIgnoreComments && nByte == '!' )
						{
							int i;
							StringBuffer sbPotComText = new StringBuffer("<!");
							// Reads up to m_nCommentDashes dashes and pushes back the first other
							// character. With 2 dashes, "<!-x" leaves i == 1 and "<!-" stays text.
							for ( i = 0; i < m_nCommentDashes; i++ )
							{
								nByte = inputText.read();
								if ( nByte != '-' )
								{
									if ( nByte != -1 )
										inputText.unread ( nByte );
									break;
								}
								else
								{
									sbPotComText.append('-');
								}
							}
							if ( i == m_nCommentDashes )
							{
								// comment found
								addTextElement( sbNonTag, vectParsed );
								sbNonTag = new StringBuffer();
	
								readUntilEndComment ( inputText );
							}
							else
							{
								sbNonTag.append ( new String(sbPotComText) ) ;   // non-comment: put text back and continue
							}
						}
						else
						{
							// '<' followed by anything but a letter or '/' is text, and so is "<!"
							// when comments are kept.
							sbNonTag.append('<');
							if ( nByte != -1 )
								inputText.unread ( nByte );   // read it again: it may begin a tag
						}
						break;
					default:
						sbNonTag.append( (char)nByte );
				}
				nByte =  inputText.read();
			}
		}
		catch ( IOException e)
		{
			// IO errors are reported as ignored, so parsing stops here and the partial result is
			// returned.
			reportIOError ( "IO error occurred while parsing tags from stream (" + e.getMessage() + ")." );
		}
		// Flushes any text after the last tag.
		addTextElement( sbNonTag, vectParsed );

		// nest tag elements

	
		return nestTagElements ( vectParsed );  
	}

	/**
	 * Consumes characters in the text until a comment is fully ended.  Thus
	 * tags can be embedded in a comment, so comments can be 'commented out.'
	 * @param inputText stream to use
	 */
	private void readUntilEndComment ( PushbackReader inputText )
		throws TagParseException
	{
		// Starts at 0 so the loop runs at least once.
		int nByte = 0;
		try
		{
			while ( nByte != -1 )
			{
				// A dash run ends the comment only if it is at least m_nCommentDashes long and
				// directly followed by '>'. With 2, "-->" and "--->" end it but "- ->" does not.
				// Tags inside are consumed with the comment.
				nByte = inputText.read();
				if ( nByte == '-' )
				{
					int nCount = 1;
					while ( ( nByte = inputText.read() ) == '-' )
					{
						nCount++;
					}
					if ( nByte == -1 ||
						( nCount >= m_nCommentDashes && nByte == '>' ) )
					{
						break;
					}
				}
			}
		
			if ( nByte == -1 )
			{
				reportEndOfFileError ( "End of file encountered while parsing comment." );
			}
		}
		catch ( IOException e )
		{
			reportIOError ( "IO error occurred while reading comment (" + e.getMessage() + ")." );
		}
	}

	/**
	 * Creates the TagParser.  Default behavior configured:
	 * <P> - skip non-tag text
	 * <P> - auto trim whitesapce
	 * <P> - ignore comments
	 * <P> - 2 dashes identify a comment
	 * <P> - don't ignore errors
	 */
	public TagParser()
	{
		skipNonTagText ( true );
		autoTrimWhitespace  ( true );
		ignoreComments( true );
		setCommentDashes ( 2 );
		ignoreErrors  ( false );
	}

	/**
	 * Implements state machine on tokens to get name and attribute name/value pairs,
	 * reading up to the closing '&gt;' of the tag.
	 * Assumes begin tag has already been found.
	 * 
	 * @param inputBytes stream to read
	 * @param strInitialTagName tag name of beginning tag, or null if
	 * in middle of stream (if passed, state starts on attributes)
	 * @return newly created tag parsed from stream.
	 */
	private Tag parseTag ( Reader inputBytes, String strInitialTagName  ) throws TagParseException
	{
		Tag tagWorking = new Tag();		

		int nInputType;
		String strPendingName = new String();
		String strPendingValue = new String();
		// Reads from the same reader that parse continues with, so the loop must end at the tag's
		// '>'.
		StreamTokenizer stokenInput = new StreamTokenizer ( inputBytes );
		switchToTagMode(stokenInput);
		
		int nState;
		// parse always passes the name it read, so there the state starts at WAIT_FOR_ATTRIB.
		// WAIT_FOR_TAGNAME is only used for a null name.
		if ( strInitialTagName == null )
			nState = WAIT_FOR_TAGNAME;
		else
		{
			tagWorking.setName ( strInitialTagName );
			nState = WAIT_FOR_ATTRIB;
		}
		boolean bContinue = true;

		while ( bContinue )
		{
			try
			{
				nInputType = stokenInput.nextToken();
			}
			catch ( IOException e )
			{
				reportIOError ( "IO error occurred while parsing tag named '" + strInitialTagName +
					"' (" + e.getMessage() + ")." );
				nInputType = 0;  // avoid compiler warning of possibly uninitialized value
				bContinue = false;  // a failed stream yields no more of the tag
			}

			switch (nInputType)
			{
				case StreamTokenizer.TT_WORD:
					if ( nState == WAIT_FOR_TAGNAME )
					{
						tagWorking.setName ( stokenInput.sval.toUpperCase() );
						nState = WAIT_FOR_ATTRIB;
					}
					else if ( nState == WAIT_FOR_ATTRIB )
					{
						strPendingName = stokenInput.sval.toUpperCase();
						nState = WAIT_FOR_EQUAL;
					}
					else if ( nState == WAIT_FOR_EQUAL )
					{
						// A name followed by another name had no value, so it gets YES and the new
						// name becomes pending.
						tagWorking.addAttribute ( strPendingName , ATTRIB_YES );
						strPendingName = stokenInput.sval.toUpperCase();
						nState = WAIT_FOR_EQUAL; // left state the same
					}
					else if ( nState == WAIT_FOR_VALUE )
					{
						tagWorking.addAttribute(strPendingName, stokenInput.sval);
						strPendingName = "";
						nState = WAIT_FOR_ATTRIB;
					}
					break;

				case StreamTokenizer.TT_NUMBER:
					if ( nState == WAIT_FOR_VALUE )
					{
						tagWorking.addAttribute(strPendingName, String.valueOf(stokenInput.nval) );
						strPendingName = "";
						nState = WAIT_FOR_ATTRIB;
					}
					else
					{
						reportParseError ( "Invalid number '" + String.valueOf(stokenInput.nval) + "' " +
							"encountered while parsing " + tagWorking.errDescription() + "." );
					}
					break;

				case '\"':
				case '\'':
					if ( nState == WAIT_FOR_VALUE )
					{
						tagWorking.addAttribute(strPendingName, stokenInput.sval);
						// Remembers the attribute of a quoted value so a quoted string right after
						// it is appended to it. For A="b"'c' this calls appendToAttribute("A",
						// "'c"). A later '=' clears it.
						strPendingValue = new String(strPendingName);  // save for later if needed
						strPendingName = "";
						nState = WAIT_FOR_ATTRIB;
					}
					else if ( nState == WAIT_FOR_ATTRIB && strPendingValue.length() > 0 )
					{
						tagWorking.appendToAttribute( strPendingValue,
							String.valueOf((char)nInputType) + stokenInput.sval );
						nState = WAIT_FOR_ATTRIB;
					}
					else
					{
						reportParseError ( "Invalid quoted string \"" + stokenInput.sval + "\" " +
							"encountered while parsing " + tagWorking.errDescription() + "." );
					}
					break;

				case '=':
					if ( nState == WAIT_FOR_EQUAL )
					{
						nState = WAIT_FOR_VALUE;
						strPendingValue = new String();	
					}
					else
					{
						reportParseError ( "Invalid equal sign (=) encountered while parsing " +
							tagWorking.errDescription() + ".");
					}
					break;

				case '/':
					if ( nState == WAIT_FOR_TAGNAME )
					{
						tagWorking.isEndTag ( true );  // use of slash within character
																						// stream overrides caller info
						nState = WAIT_FOR_TAGNAME; // Make sure we stay in this state
					}
					else
					{
						reportParseError ( "Invalid slash (/) encountered while parsing " + 
							tagWorking.errDescription() + "." );
					}
					break;

				case '>':
					// '>' closes the tag in any state. A pending name gets YES, and a name with
					// '=' but no value gets an empty value.
					if ( nState ==  WAIT_FOR_ATTRIB )
						bContinue = false;
					else if ( nState == WAIT_FOR_EQUAL )
					{
						tagWorking.addAttribute ( strPendingName , ATTRIB_YES );
						bContinue = false;
					}
					else if ( nState == WAIT_FOR_VALUE )
					{
						tagWorking.addAttribute(strPendingName, "" );
						bContinue = false;
					}
					else
					{
						reportParseError ( "Invalid end tag (>) encountered while parsing " +
							tagWorking.errDescription() + "." );
						// Even when parse errors are ignored, a misplaced '>' ends the tag so
						// parse resumes after it.
						bContinue = false;
					}
					break;

				case StreamTokenizer.TT_EOF:
					stokenInput.pushBack();
					// When end-of-file errors are ignored, the tag is returned with what was read
					// so far.
					reportEndOfFileError ( "End of file encountered while parsing " + tagWorking.errDescription() + "." );
					bContinue = false;
					break;

				default:   // catch-all: report error
					// When parse errors are ignored, the character is skipped and scanning
					// continues.
					reportParseError ( "Invalid character (" 	+ (char)nInputType + ") " +
						"encountered while parsing " + 	tagWorking.errDescription() + "." );
			}
		}
		return tagWorking;
	}

	/**
	 * Sets tokenizer to recognize tags and tag attributes.
	 * @param stokenInput tokenizer to set
	 */
	private void switchToTagMode ( StreamTokenizer stokenInput )
	{
		// Every character becomes ordinary first, so '=', '/', '>' and anything not set below come
		// back as single-character tokens. Codes 127 to 159 stay ordinary and reach the
		// invalid-character branch.
		stokenInput.resetSyntax();
		stokenInput.eolIsSignificant ( false );  // attribute values can wrap lines
		stokenInput.lowerCaseMode ( false );
		stokenInput.wordChars( 'a', 'z' );
		stokenInput.wordChars( 'A', 'Z' );
	
		// Treat high ASCII chars as word chars (codes 160 to 255)
		stokenInput.wordChars( 160, 255 );
	
		// Use pound sign (#) for tokenizing CFML variable syntax
		stokenInput.wordChars( '#', '#' );
	
		// Check for underscores
		stokenInput.wordChars('_','_');

		// numbers are allowed, and kept as they are written ('-' and '.' too)
		stokenInput.wordChars( '0', '9' );
		// The range '-' to '.' is exactly these two characters, and '/' right after stays
		// ordinary. Numbers are never parsed, so values like 1.5 or -3 arrive as words, unchanged.
		stokenInput.wordChars( '-', '.' );
		
		// single and double quotes delimit attribute values
		stokenInput.quoteChar( '\"' );
		// A quoted value comes back with the quote character as the token type and its text,
		// without quotes, in sval.
		stokenInput.quoteChar( '\'' );

		// control chars and space only separate tokens
		stokenInput.whitespaceChars(0, 32);
	}

	/**
	 * Reports an IO error.  IO errors are always passed as ignored,
	 * so no exception is thrown for them.
	 * 
	 * @param strError
	 */
	private void reportIOError ( String strError ) throws TagParseException
	{
		// Always passed as ignored, so IO failures never throw from the parser.
		reportError ( TagParseException.ERR_IO_ERROR, strError, new Boolean(true) );
	}

	/**
	 * Determines whether a parser is OK for the tag with this name.
	 * Uses include and exclude names if specified, plus the prefix.
	 * The tag must pass all filters that are set.
	 * @param strTagName tag name to test
	 * @return TRUE if the tag should be parsed
	 */
	private boolean okToParseTag ( String strTagName )
	{
		// Every filter that is set must pass, and with none set every tag is parsed. strTagName is
		// uppercase, as are the stored filters.
		boolean bOK = true;

		if ( m_tagPrefixFilter != null )
		{
			if ( ! strTagName.startsWith ( m_tagPrefixFilter ) )
				bOK = false;
		}
		if ( m_listIncludeTags != null )
		{
			if ( ! m_listIncludeTags.contains ( strTagName ) )
				bOK = false;
		}

		if ( m_listExcludeTags != null )
		{
			if ( m_listExcludeTags.contains ( strTagName ) )
				bOK = false;
		}

		return bOK;
	}

	/**
	 * Sets tags to parse.  Can be used with prefix setting; tags
	 * not in this list are not parsed.
	 *
	 * @param vectTags tags to parse
	 */
	public void setIncludeTags(Vector vectTags)
	{
		m_listIncludeTags = capitalizeTagNames(vectTags);
	}


	/**
	 * Exclude these tags from processing.  Can be specified in addition to
	 * prefix setting.  All tags that end up being parsed are not in this list.
	 *
	 * @param vectTags tags to exclude
	 */
	public void setExcludeTags(Vector vectTags)
	{
		m_listExcludeTags = capitalizeTagNames(vectTags);
	}

	/**
	 * Sets whether unmatched end tags are ignored.  Unmatched
	 * end tags may not be considered so important an error
	 * that it stops parsing.  Like other ignore-error settings, this
	 * prevents the exception from being thrown.
	 *
	 * @param bIgnore true to ignore unmatched end tags
	 */
	public void ignoreUnmatchedTags(boolean bIgnore)
	{
		m_bIgnoreUnmatchedTags = bIgnore;
	}

	/**
	 * Parses a text-only tag.  This method stops parsing
	 * at the first '&gt;' outside a quoted string.
	 * 
	 * @param inputText stream to read
	 * @param strInitialTagName name of the tag
	 */
	private Tag parseTextOnlyTag(PushbackReader inputText,
		String strInitialTagName)
		throws TagParseException
	{
		Tag tagTextOnly = new Tag();
		tagTextOnly.setName ( strInitialTagName );
		tagTextOnly.isTextOnlyTag(true);

		int nByte = 0;
		StringBuffer sbText = new StringBuffer();

		// track quoted strings so a '>' inside them doesn't end the tag
		boolean bInQuote = false;
		char chQuoteChar = '\0';
		char chLastChar = '\0';

		try
		{
			while ( nByte != -1 )
			{
				nByte = inputText.read();
				// Quote characters stay in the text. A quote closes only on the same character not
				// directly preceded by a backslash, so in a'>b" the '>' is content.
				if ( nByte == '\'' || nByte == '\"' )
				{
					if ( ! bInQuote )    // begin new quoted string
					{
						bInQuote = true;				
						chQuoteChar = (char)nByte;
					}
					else if ( nByte == chQuoteChar && chLastChar != '\\' )  // the end of a quoted
																					           // string
					{
						bInQuote = false;
					}
				}
				else if ( ( nByte == '>' && ! bInQuote ) // can reach >, must wait until outside quoted string
					|| nByte == -1 )  
				{
					// Neither the closing '>' nor the end-of-input marker is appended.
					break;
				}

				sbText.append( (char)nByte );
				chLastChar = (char)nByte;
			}
			if ( nByte == -1 )
			{
				reportEndOfFileError ( "End of file encountered while parsing text-only tag named '" +
					strInitialTagName + "'." );
			}
		}
		catch ( IOException e )
		{
			reportIOError ( "IO error occurred while parsing text-only tag named '" +
				strInitialTagName + "' (" + e.getMessage() + ")." );
		}

		// Trimmed, so whitespace after the name and before '>' is dropped.
		tagTextOnly.setTextContents( new String(sbText).trim() );

		return tagTextOnly;
	}

	/**
	 * Errors in tag syntax are not skipped normally.  However
	 * this option is valuable if the user wishes to parse
	 * loosely structured text.
	 * 
	 * @param bIgnore true to ignore tag syntax errors.
	 * See also ignoreUnmatchedTags, ignoreEndOfFileErrors.
	 */
	public void ignoreParseErrors(boolean bIgnore)
	{
		m_bIgnoreParseErrors = bIgnore;
	}

	/**
	 * Raises an error when a mismatched tag is found
	 * @param strError error text to describe error
	 */
	private void reportUnmatchedTag ( String strError ) throws TagParseException
	{
		reportError ( TagParseException.ERR_UNMATCHED_TAG, strError,
			new Boolean(m_bIgnoreUnmatchedTags) );
	}

  /**
   * Turns the flat list into a tree. Each tag name has a stack of the indexes in vectNested of its
   * open begin tags. An end tag takes the topmost index k for its name, moves every element after
   * k into that begin tag as subitems, and removes them from the list. Unmatched end tags are
   * reported and, when that error is ignored, dropped. Begin tags that are never closed stay in
   * place.
   */
  private Vector nestTagElements ( Vector vectFlat )
    throws TagParseException
	{
		Vector vectNested = new Vector();
		Hashtable tableStacks = new Hashtable();  // key = tag name

		// Always equals vectNested.size().
		int nCopied = 0;  // number of elements in the nested vector
		int nCount = vectFlat.size();
		for ( int n = 0; n < nCount; n++ )
		{
			Object objCur = vectFlat.elementAt(n);
			if ( objCur instanceof Tag )
			{
				Tag tagCur = (Tag)objCur;

				String strName = tagCur.getName();
				Stack stackNames = null;
				if ( tagCur.isEndTag() == false )
				{
					vectNested.addElement(tagCur);
					stackNames = null;
					if ( tableStacks.containsKey(strName) )
					{
						stackNames = (Stack)tableStacks.get(strName);
					}
					else
					{
						stackNames = new Stack();
						tableStacks.put(strName, stackNames );
					}
					// Indexes are pushed in increasing order, so each stack's top is the most
					// recent open tag of that name.
					stackNames.push( new Integer(nCopied) );
					nCopied++;
				}
				else  // end tag
				{
					// match end to begin
					if ( tableStacks.containsKey(strName) == false )
					{
						reportUnmatchedTag("Parsed end tag </" + strName + "> without " +
							"matching begin tag.");
					}
					else
					{
						stackNames = (Stack)tableStacks.get(strName);
						if ( ! stackNames.empty() )
						{
							// For <OL><LI>One<LI>Two</OL>, vectNested is [OL, LI, One, LI, Two]
							// and k is 0. Items 1 to 4 become subitems of OL, and vectNested
							// shrinks to [OL].
							int nCurToCopy = ((Integer)stackNames.peek()).intValue();

							Tag tagBegin = (Tag)vectNested.elementAt(nCurToCopy);
							// Marked so that an outer end tag collapsing this tag later does not
							// pop a stack entry for it again.
							tagBegin.hasEndTag(true);
							// add elements within that begin tag to begin tag
							int nIndex;
							for ( nIndex = nCurToCopy + 1; nIndex < nCopied; nIndex++ )
							{
								tagBegin.addSubItem(vectNested.elementAt(nIndex));
							}

							// now remove the nested elements from the vector, and
							// pop the stack entries of nested begin tags that
							// have no end tag.
							for ( nIndex = nCopied - 1; nIndex > nCurToCopy; nIndex-- )
							{
								// Removal runs from the end so lower indexes stay valid. An
								// unclosed begin tag found here is the top of its own stack, since
								// every later index has already been removed.
								Object objExtra = vectNested.elementAt(nIndex);
								if ( objExtra instanceof Tag )
								{
									Tag tagExtra = (Tag)objExtra;
									if ( ! tagExtra.hasEndTag() )
									{
										Stack stackExtra =
											(Stack)tableStacks.get(tagExtra.getName() );
										stackExtra.pop();
									}
								}
								vectNested.removeElementAt(nIndex);
							}

							// pop begin tag off current set names stack
							stackNames.pop();
							// The begin tag stays, and everything after it now lives inside it.
							nCopied = nCurToCopy + 1;
						}
						else 
						{
							reportUnmatchedTag("Parsed end tag </" + strName + "> without " +
								"matching begin tag.");
						}
					}
				}
			}
			else if ( objCur instanceof String )
			{
				vectNested.addElement(objCur);
				nCopied++;
			}
		}

		return vectNested;
	}

  /**
	 * reporting error conditions in a way
	 * that is consistent with avoiding the throwing of exceptions
	 * if that option was specified.
	 * 
	 * @param nError tag parser error number
	 * @param strError error message to include in exception
	 * @param bIgnore true if exception should not be thrown
	 */
	private void reportError ( int nError, String strError, Boolean bIgnore ) throws TagParseException
	{
		// When ignored, this returns normally and the caller carries on.
		if ( ! bIgnore.booleanValue() )
			throw new TagParseException(nError,  strError);
	}

  /**
	 * Raises error when EOF is encountered in middle of parsing
	 * a tag.  In this case, most likely the tag is not ended
	 * with > at all.
	 * 
	 * @param strError
	 */
	private void reportEndOfFileError ( String strError ) throws TagParseException
	{
		reportError ( TagParseException.ERR_UNEXPECTED_EOF, strError, new Boolean(m_bIgnoreEndOfFileErrors) );
	}

	/**
	 * Sets whether text outside tags is skipped.  If true, only
	 * Tag objects are returned in the vector; if false, the text
	 * is returned as strings as well.
	 * 
	 * @param bSkip true if non-tag strings are ignored.
	 */
	public void skipNonTagText(boolean bSkip)
	{
		m_bSkipNonTagText = bSkip;
	}

	/**
	 * Whitespace around text can be auto-trimmed.  This is default
	 * behavior, so typically whitespace not important or needed
	 * in the text is thrown away immediately
	 */
	public void autoTrimWhitespace(boolean bTrim)
	{
		m_bAutoTrimWS = bTrim;
	}

	private Vector capitalizeTagNames(Vector vectNames)
	{
		Vector vectCap = new Vector();
		// vectNames must be non-null and hold only Strings.
		Enumeration el = vectNames.elements();
		while ( el.hasMoreElements() )
			vectCap.addElement(((String)el.nextElement()).toUpperCase());
		return vectCap;
	}

/**
	 * Sends the value directly to all error-ignoring methods: use
	 * true if you don't want parse, end-of-file or unmatched-tag
	 * exceptions to be thrown.
	 * 
	 * @param bIgnore true to ignore all exceptions
	 */
	public void ignoreErrors(boolean bIgnore)
	{
		ignoreParseErrors ( bIgnore );
		ignoreEndOfFileErrors( bIgnore );
		ignoreUnmatchedTags ( bIgnore );
	}

	/**
	 * Adds text element to the output vector of tags.
	 *
	 * @param sbNonTag text to add
	 * @param vectParsed vector holding tags that have been parsed so far
	 */
	private void addTextElement(StringBuffer sbNonTag, Vector vectParsed)
	{

		// Called at every flush point even when text is skipped, in which case nothing is added.
		// Whitespace-only text is dropped only when trimming is on.
		if ( m_bSkipNonTagText == false && sbNonTag.length() > 0 )
		{
			String strText = new String(sbNonTag);
			if ( m_bAutoTrimWS )
			{
				strText = strText.trim();
			}
			if ( strText.length() > 0 )
			{
				// Only &gt; and &lt; are decoded, and only after tag scanning, so "&lt;A&gt;" in
				// text is never parsed as a tag.
				strText = TextUtils.replaceString ( strText, "&gt;", ">" );
				strText = TextUtils.replaceString ( strText, "&lt;", "<" );
				vectParsed.addElement(strText);
			}
		}
	}

	/**
	 * Sets value of flag that controls whether an exception
	 * is thrown when EOF is encountered before a tag or comment is complete.
	 *
	 * @param bIgnore true to ignore
	 */
	public void ignoreEndOfFileErrors(boolean bIgnore)
	{
		m_bIgnoreEndOfFileErrors = bIgnore;
	}

	/**
	 * Determines if a tag is within the list of text-only tags.
	 * @param strTagUC name of tag to find (uppercase)
	 * @return TRUE if the tag is in the list of text-only tags
	 */
	private boolean isTextOnlyTag(String strTagUC)
	{
		boolean bIsTextOnly = false;

		if ( m_listTextOnlyTags != null )
		{
			if ( m_listTextOnlyTags.contains(strTagUC) )
				bIsTextOnly = true;
		}
		return bIsTextOnly;
	}   

	/**
	 * Raises parsing error (fairly common)
	 * @param strError error message
	 * @throws TagParseException
	 */
	private void reportParseError(String strError)
		throws TagParseException
	{
		reportError (TagParseException.ERR_INVALID_TOKEN, strError, new Boolean(m_bIgnoreParseErrors) );
	}

	// parse flags
	private boolean m_bIgnoreComments = true;
	private int m_nCommentDashes = 2;
	private boolean m_bSkipNonTagText = true;
	private boolean m_bAutoTrimWS = true;
	private boolean m_bIgnoreParseErrors = false;
	private boolean m_bIgnoreUnmatchedTags = false;
	private boolean m_bIgnoreEndOfFileErrors = false;

	private String m_tagPrefixFilter = null;	// stored uppercase

	private Vector m_listIncludeTags = null;
	private Vector m_listExcludeTags = null;
	private Vector m_listTextOnlyTags = null;

}
