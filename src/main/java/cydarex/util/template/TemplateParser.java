package cydarex.util.template;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.EmptyStackException;
import java.util.Stack;

import netscape.util.Enumeration;
import netscape.util.Hashtable;
import netscape.util.Vector;

/**
 * Object that parses HTML templates and writes the output of parsing to a TemplateOutput 
 * object.
 *
 * @see cydarex.util.template.TemplateRuntimeContext
 * @see cydarex.util.template.TemplateElement
 */
public class TemplateParser {

    /**
     * @return TemplateRuntimeContext The TemplateRuntimeContext object associated with this
     * instance of the TemplateParser.
     */
    TemplateRuntimeContext getRuntimeContext() {
        return m_runtimeContext;
    }

    /**
     * Setter method for the user-defined ExpressionParser implementation.
     *
     * @param expressionParser User-defined object which resolves high-level expressions of 
     * arbitrary language (for example a SQL query expression).
     */
    public void setExpressionParser(ExpressionParser expressionParser) {
        // Replaces the parser given to the constructor. resolveExpression calls it without a null
        // check.
        m_expressionParser = expressionParser;
    }

    /**
     * Adds a vector of tag names that cannot have any content apart from plain text. 
     * This vector should be the exact names of the tag as the appear in the template 
     * document. For example, to add the "x-foo" tag to the list of text-only tags, an entry 
     * in the vector should be "x-foo".
     *
     * @param textOnlyTags A Vector of Strings for tag names considered to be text-only.
     */
    public void setTextOnlyTags(Vector textOnlyTags) {
        // Names are appended with duplicates kept and are not uppercased. The list is handed to
        // each new TagParser, so it applies from the next parse on.
        m_textOnlyTags.addElements(textOnlyTags);
    }

    /**
     * Causes the parser to ignore comments within the document. Note that normal HTML
     * comments are not parsed out by default. 
     *
     * @param bIgnore Set to true to strip comments from the template during parsing.
     */
    public void ignoreComments(boolean bIgnore) {
        m_bIgnoreComments = bIgnore;
    }

    /**
     * The value is not checked here. It is passed unchanged to the TagParser on each parse, and
     * the constructor's default is 2.
     */
    public void setCommentDashes(int nDashes) {
        m_nCommentDashes = nDashes;
    }

    /**
     * Causes the parser to trim leading and trailing whitespace from the completed 
     * template document.
     *
     * @param bTrim Set to true to trim the document.
     */
    public void trimDocumentWhitespace(boolean bTrim) {
        m_bTrimDocumentWhitespace = bTrim;
    }

    /**
     * Causes the parser to trim whitespace occurring between special tag entries (non-HTML 
     * tags) and other special tag entries or HTML tags.
     *
     * @param bTrim Set to true to trim whitespace around special tags.
     */
    public void trimTagWhitespace(boolean bTrim) {
        m_bTrimTagWhitespace = bTrim;
    }

    /**
     * Parses the contents of a URL resource.
     *
     * @param url A URL resource pointing to a MetaHTML document.
     * @param output TemplateOutput object to write the results of the template parsing to.
     */
    public void parse(URL url, TemplateOutput output) 
        throws TemplateException
    {
        // The URL is pushed before anything is read so that INCLUDE elements run during the nested
        // parse see it as their base through getBaseIncludeURL. Nested parse(URL) calls push and
        // pop their own entries, so the top of the stack is always the innermost template.
        m_urlInclude.push(url);
        InputStream is = null;
        try {
            URLConnection urlConn = url.openConnection();

            // Caching is turned off so each parse reads the resource's current content rather than
            // a copy the URL connection cached from an earlier fetch.
            urlConn.setUseCaches(false);
            
            // connect and get an input stream:
            urlConn.connect();
            is = urlConn.getInputStream();
            // INCLUDE elements processed inside this call can re-enter parse(URL), so this frame
            // can have several nested frames above it.
            parse(is, output);
        }
        catch (FileNotFoundException e) {
            // This catch must stay before the IOException catch. FileNotFoundException is a
            // subclass of IOException, and a later catch of it would be unreachable and would not
            // compile.
            throw new TemplateException(TemplateException.ERR_FILE_NOT_FOUND, 
                "The template file '" + url.toString() + "' was " +
                "not found. Please verify that this file exists and is " +
                "accessible.");
        }
        catch (IOException e) {
            // Only the message text of the IOException is carried over, as part of the new
            // exception's description.
            throw new TemplateException(TemplateException.ERR_IO_ERROR,
                "An IO error occurred while attempting to parse template file '" +
                url.toString() + "' (" + e.getMessage() + ").");
        }
        catch (TemplateException e) {
            // add template of this error:
            e.setTemplateURL(url.toString());
            // The same exception object is rethrown. With nested includes, each enclosing
            // parse(URL) level calls setTemplateURL on it again as it passes outward.
            throw e;
        }
        finally {
            // we're done with the stream, so close it:
            if (is != null) {
                try {
                    // A failure while closing is swallowed so that it cannot replace the exception
                    // already in flight or turn a successful parse into a failure.
                    is.close();
                }
                catch (IOException _nop) {}
            }
            // Popping in finally keeps the stack depth equal to the nesting depth, even when
            // parsing throws.
            m_urlInclude.pop();
        }
    }

    /**
     * Parses the contents of an InputStream resource.
     *
     * @param is InputStream representing a MetaHTML document.
     * @param output TemplateOutput object to write the results of the template parsing to.
     */
    public void parse(InputStream is, TemplateOutput output) 
        throws TemplateException
    {
        // A new TagParser is built on every call. Settings changed between parses therefore apply
        // to the next parse, and each nested include gets its own tag parser.
        TagParser tagParser = new TagParser();

        // Seek all fully-constructed tags in the template.
        // Create an Enumeration of all tags:
        tagParser.setIncludeTags(m_tags.keysVector());

        // Add the "text only" tags so they can appear in the tag tree:
        tagParser.setTextOnlyTags(m_textOnlyTags);

        // We don't want the TagParser to strip non-tag text, since we handle
        // the template parsing by ourselves:
        tagParser.skipNonTagText(false);

        // No auto-trimming of whitespace is done here, since we will do that
        // ourselves if requested:
        tagParser.autoTrimWhitespace(false);

        // Tell the tag parser to ignore comments as directed if asked to:
        tagParser.ignoreComments(m_bIgnoreComments);

        // Set how many dashes make up an HTML comment:
        tagParser.setCommentDashes(m_nCommentDashes);

        // Parse the contents of the template and return the resulting items:
        Vector vItems = tagParser.parse(is);

        // At this stage, we've got our own collection of tags, and we need to
        // put together the element trees and leaves so we can execute the 
        // template:
        Vector vE = createElementTree(vItems);

        // Execute each leaf in the tree:
        Enumeration enumeration = vE.elements();

        // Output goes to a private buffer, not straight to output, so the whole document can be
        // trimmed first. If any element throws, nothing at all reaches output.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        TemplateOutput localOutput = new TemplateOutput(baos);

        while (enumeration.hasMoreElements()) {
            TemplateElement templateElement = 
                (TemplateElement)enumeration.nextElement();

            // An exception from any element ends the loop and propagates, and the partially filled
            // buffer is discarded.
            templateElement.process(localOutput);
        }
        // Handle trimming if requested, then write the "complete" template to
        // the specified TemplateOutput object:
        if (m_bTrimDocumentWhitespace) {
            // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
            String midResults = baos.toString();
            // String.trim strips every leading and trailing character up to U+0020, so control
            // characters go as well as spaces and newlines.
            output.write(midResults.trim());
        }
        else {
            output.write(baos.toString());
        }
    }

    /**
     * Resolves an expression (one which appears in a context outside of straight text; for 
     * example, within a tag attribute name-value pair) in the template. This is used by
     * elements during processing (for example, by TemplateTagElement.evaluateExpression()).
     *
     * @param expression Arbitrary expression that needs to be resolved to its run-time value.
     * @return A string the contains the resolved expression value.
     */
    public String resolveExpression(String expression) 
        throws TemplateException
    {
        // There is no null check, so an expression parser must be set before any element resolves
        // an expression.
        return m_expressionParser.resolveExpression(expression);
    }

    /**
     * Returns the base URL for resolving relative INCLUDE references. The "base" is the 
     * URL of the template currently being parsed from a URL location.
     *
     * @return URL The URL of the base document (for INCLUDE file references).
     * @exception TemplateException Thrown if the URL stack is empty (which means that no
     * template is being parsed from a URL location).
     */
    URL getBaseIncludeURL() 
        throws TemplateException
    {
        //
        // Look at the most recent URL on the stack unless we get a throw that the
        // stack is empty:
        //
        try {
            // peek returns the innermost URL without removing it. The matching pop belongs to
            // parse(URL).
            return (URL)m_urlInclude.peek();
        }
        catch (EmptyStackException e) {
            // The stack is empty when the template was passed to parse(InputStream) directly
            // rather than through parse(URL).
            throw new TemplateException(TemplateException.ERR_NO_BASE_URL,
                "A relative reference to a URL was attempted when no base " +
                "URL has been established for parsing (this error will " +
                "occur when attempting to INCLUDE a template from within " +
                "another template which not originate from a URL location).");
        }
    }

    /**
     * Registers a custom tag handler. The tag name should be given without 
     * delimiters.
     *
     * @param tagName The tag to associate with a user-provided subclass of TemplateCustomTag.
     * @param customTag Reference to a custom tag handler object (of a subclass of TemplateCustomTag).
     */
    public void addCustomTag(String tagName, TemplateCustomTag customTag) 
        throws TemplateException
    {
        Class classCustom = customTag.getClass();

        // Check that an instance of class associated with the custom tag
        // can be created by reflection:
        try {
            // This instance is discarded. The call only proves the handler class has an accessible
            // no-argument constructor, because only the Class object is stored.
            Object _nop = classCustom.newInstance();
        }
        catch (Exception e) {
            // Throwing here, before addTag, means a class that cannot be instantiated leaves no
            // registration behind.
            throw new TemplateException(TemplateException.ERR_CANT_CREATE_CLASS,
                "Error attempting to create a tag object for custom tag " +
                "named '" + tagName + "'. The class registered " +
                "for the tag is '" + classCustom.getName() + "'.");
        }

        // This is done so the parser can "find" the tag:
        addTag(tagName, new CustomElement().getClass());

        // Register the tagName and associated class so it can be looked up later:
        m_customTagClasses.put(tagName.toUpperCase(), classCustom);
    }

    /**
     * Constructor for the TemplateParser.
     *
     * @param runtimeContext A user-defined TemplateRuntimeContext that the parser will use as the context for the template parsing.
     * @param expressionFilter A user-defined ExpressionFilter that the parser will use for resolving template expressions to run-time values.
     * @param expressionParser A user-defined ExpressionParser that the parser will use for parsing user-defined expressions (for example, SQL expressions).
     */
    public TemplateParser(TemplateRuntimeContext runtimeContext, 
                          ExpressionFilter expressionFilter,
                          ExpressionParser expressionParser)
    {
        m_runtimeContext = runtimeContext;
        m_expressionFilter = expressionFilter;
        m_expressionParser = expressionParser;

        // Default settings for parser output after parse complete:
        ignoreComments(false);
        // The defaults are: comments kept, two-dash comments, whole-document trimming on, and
        // whitespace around tags kept.
        setCommentDashes(2);
        trimDocumentWhitespace(true);
        trimTagWhitespace(false);
    }

    /***** 
     * Private methods 
     *****/

    /**
     * Returns whether the previous parse item was a tag.
     */
    private boolean previousElementWasTag(Vector vTags, int nCurrentElement) {
        // The first item has no predecessor. The check reads the raw item list, so an item dropped
        // earlier still counts as present.
        if (nCurrentElement > 0) {
            Object objPrevious = vTags.elementAt(nCurrentElement - 1);
            if (objPrevious instanceof Tag) return true;
            return false;
        }
        return false;
    }

    /**
     * Adds the standard set of template tags with a customizable prefix.
     * @param prefix String which prefixes tag names within the text of a template.
     * @param ignoreAutoTrimTags Whether the SET, IF and ELSEIF tags should be added to the text-only tag list.
     */
    public void addStandardTags(String prefix, boolean ignoreAutoTrimTags) {
        // Only the class of each instance is stored, and createElementTree creates a fresh
        // instance for every occurrence. Names are uppercased, so "if" in a template matches an
        // "IF" registration.
        addTag(prefix + "CUSTOMCODE", new CustomElement());
        addTag(prefix + "SET", new SetElement());
        addTag(prefix + "INCLUDE", new IncludeElement());
        addTag(prefix + "LOOP", new LoopElement());
        addTag(prefix + "BREAK", new BreakElement());
        addTag(prefix + "CONTINUE", new ContinueElement());
        addTag(prefix + "IF", new IfElement());
        addTag(prefix + "ELSEIF", new ElseIfElement());
        addTag(prefix + "ELSE", new ElseElement());

        // These entries keep the prefix exactly as given, with no uppercasing, unlike the keys
        // stored in m_tags.
        if (ignoreAutoTrimTags) {
            m_textOnlyTags.addElement(prefix + "SET");
            m_textOnlyTags.addElement(prefix + "IF");
            m_textOnlyTags.addElement(prefix + "ELSEIF");
        }
    }
    
    /**
     * Adds the standard set of template tags to the TemplateParser. This method
     * prefaces all tags with the empty ("") string. To add the tags with a 
     * prefix string, call addStandardTags(String, boolean)
     * 
     * @param ignoreAutoTrimTags Whether the SET, IF and ELSEIF tags should be added to the text-only tag list.
     * @see #addStandardTags(String, boolean)
     */
    public void addStandardTags(boolean ignoreAutoTrimTags) {
        addStandardTags("", ignoreAutoTrimTags);
    }

    /**
     * Returns the class registered for a custom tag.
     *
     * @param tagName The tag name to be tested to see if it is a custom tag.
     * @return Class The class that handles the custom tag (null if the tag is not a custom tag).
     */
    Class getCustomTagClass(String tagName) {
        // Returns null for any name not registered through addCustomTag.
        return (Class)m_customTagClasses.get(tagName.toUpperCase());
    }

    /**
     * Creates a template tree for execution. A tree is just the vector of
     * template elements for straight text and the leaves are the vector of
     * items that make up each tag tree.
     *
     * @param vTags The list of tags and text that make up the template document.
     * @exception TemplateException Thrown on error.
     * @return Vector A collection of TemplateElement objects.
     * @see cydarex.util.template.TemplateElement
     */
    private Vector createElementTree(Vector vTags) 
        throws TemplateException
    {
        // Cycle through each item we got and generate tags and/or elements
        // as needed along the way:
        Vector vE = new Vector();
        int size = vTags.size();

        for (int nElement = 0; nElement < size; nElement++) {
            Object objItem = vTags.elementAt(nElement);

            TemplateElement templateElement = null;

            // Handle a Tag.
            // This means we need to create a Tag and associated TemplateElement object:
            if (objItem instanceof Tag) {
                // Cast this item to a Tag and get the name of the tag:
                Tag tag = (Tag)objItem;
                String strTagName = tag.getName();

                // Route this item to the appropriate handler object:
                Class classTag = getClassForTag(strTagName);

                TemplateTagElement templateTagElement;
                try {
                    // A new element is created for each occurrence of a tag, so every occurrence
                    // has its own Tag and its own sub-element list.
                    templateTagElement = (TemplateTagElement)classTag.newInstance();
                }
                catch (Exception e) {
                    throw new TemplateException(TemplateException.ERR_CANT_CREATE_CLASS,
                        "Error attempting to create a tag object for tag " +
                        "named '" + strTagName + "'. The class registered " +
                        "for the tag is '" + classTag.getName() + "'.");
                }
                templateTagElement.setTag(tag);

                // Reflect down through any sub-items if any are present:
                if (tag.hasSubItems()) {
                    Vector vSub = tag.getSubItems();
                    // The sub-items are built with the same rules, so whitespace trimming next to
                    // tags also applies inside tag bodies, judged against neighbours in the
                    // sub-list only.
                    templateTagElement.addSubElements(createElementTree(vSub));
                }
                
                templateElement = templateTagElement;
            }
            // Handle straight text.
            // This means we just wrap the text in a TextElement:
            else if (objItem instanceof String) {
                String strText = (String)objItem;

                // A text item that contains just whitespace and is adjacent to a Tag
                // is dropped when tag whitespace trimming is enabled:
                if ((m_bTrimTagWhitespace == true) &&
                    (strText.trim().length() == 0) &&
                    (previousElementWasTag(vTags, nElement) || nextElementIsTag(vTags, nElement)))
                {
                    // Only whitespace-only text next to a Tag is dropped. For example, in [Tag, "
                    // ", "x"] the "  " goes, but in ["x", "  ", "y"] it stays.
                    continue;
                }

                TextElement textElement = new TextElement();
                textElement.setText(strText);
                templateElement = textElement;
            }

            // Don't forget to set the TemplateParser reference so a given element can access
            // the TemplateParser that created it:
            templateElement.setTemplateParser(this);
            // Elements keep the order of the source items, which is the order in which parse()
            // runs them.
            vE.addElement(templateElement);
        }
        return vE;
    }

    /**
     * Registers a tag handler object. The tag name should be given without 
     * delimiters.
     *
     * @param tagName The tag to associate with a user-provided subclass of TemplateTagElement.
     * @param templateTagElement Instance of an implementation of TemplateTagElement whose class handles the tag when it is encountered in the text of a template.
     */
    public void addTag(String tagName, TemplateTagElement templateTagElement) 
    {
        // The instance serves only to identify its class. Its class needs a public no-argument
        // constructor because createElementTree instantiates it with newInstance.
        addTag(tagName, templateTagElement.getClass());
    }

    /**
     * Registers the tag name with its class implementation. Does not support
     * throwing an error.
     */
    private void addTag(String tagName, Class tagClass) 
    {
        // The key is uppercased, and a later registration under the same name replaces the earlier
        // class.
        m_tags.put(tagName.toUpperCase(), tagClass);
    }

    /**
     * Gets the Class for the tag specified by tagName. Intended to be called 
     * from createElementTree().
     *
     * @param tagName The tag name as it appears in the document being parsed.
     * @return Class The class which processes the tag.
     */
    private Class getClassForTag(String tagName) 
    {
        // Returns null for a tag name that was never registered.
        return (Class)m_tags.get(tagName.toUpperCase());
    }

    /**
     * Returns whether the next parse item to be processed is a Tag or not.
     */
    private boolean nextElementIsTag(Vector vTags, int nCurrent) {
        // When the current element is NOT the last item:
        if (nCurrent < vTags.size() - 1) {
            // Get the next element into an object:
            Object objNext = vTags.elementAt(nCurrent + 1);
            // Return whether the object is a Tag object:
            if (objNext instanceof Tag) return true;
            return false;
        }
        return false;
    }

    /**
     * Resolve Expressions in Text.
     *
     * Finds expressions within a body of text and replaces the expressions, if any, with
     * their resolved values.
     *
     * @param text Arbitrary MetaHTML text that may be host to expressions.
     * @exception TemplateException Thrown on error.
     * @return A string that contains resolved expressions values.
     */
    public String resolveExpressionsInText(String text) 
        throws TemplateException
    {
        StringBuffer result = new StringBuffer();

        // Use the expression filter to seek expressions within the text so we
        // can resolve them:
        Object item = null;
        // The filter returns the text split into String pieces and ExpressionText pieces in source
        // order. Only the ExpressionText pieces are resolved.
        Vector v = m_expressionFilter.seekExpressionsInText(text);
        Enumeration enumeration = v.elements();

        while (enumeration.hasMoreElements()) {
            String strToAdd = null;
            item = enumeration.nextElement();

            // Process Expression text . . .
            if (item instanceof ExpressionText) {
                ExpressionText expressionText = (ExpressionText)item;
                String strTest = expressionText.getText();

                // Pass the expression text to resolveExpression() for resolving:
                strToAdd = resolveExpression(strTest);
            }
            // Process text . . .
            else if (item instanceof String) {
                strToAdd = (String)item;
            }
            // A null resolution is appended as the four characters "null", because that is how
            // StringBuffer appends a null String.
            result.append(strToAdd);
        }

        return (new String(result));
    }

    /**
     * Resets the run-time context of the TemplateParser.
     */
    public void setRuntimeContext(TemplateRuntimeContext runtimeContext) {
        // Elements that call getRuntimeContext after this see the new context. The expression
        // filter and expression parser are left unchanged.
        m_runtimeContext = runtimeContext;
    }

    /***** 
     * Private data 
     *****/

    // Object that represents the run-time context information of the current invocation of the parser.
    private TemplateRuntimeContext m_runtimeContext;

    // A user-provided expression filter that finds expressions within text.
    private ExpressionFilter m_expressionFilter;

    // A user-provided expression parser that processes the text within an
    // expression.
    private ExpressionParser m_expressionParser;

    // Vector of the names of text-only tags.
    private Vector m_textOnlyTags = new Vector();

    // Hashtable of tag names and their associated classes.
    private Hashtable m_tags = new Hashtable();

    // Custom tags
    private Hashtable m_customTagClasses = new Hashtable();

    // Whether the parser should trim leading/trailing whitespace from the 
    // entire document:
    private boolean m_bTrimDocumentWhitespace;

    // Whether the parser should drop whitespace-only text adjacent to tags:
    private boolean m_bTrimTagWhitespace;

    // Whether comments should be ignored:
    private boolean m_bIgnoreComments;

    // How many dashes make up an HTML comment:
    private int m_nCommentDashes;

    // Stack of the URLs of the templates currently being parsed.
    private Stack m_urlInclude = new Stack();
}
