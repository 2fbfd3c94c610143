package cydarex.util.template;

/**
 * Basic piece returned in lists of parsed template elements.
 * The parser can return, for example, text, tags, and expressions.
 * Each of these elements has its own implementation of this
 * class and knows how to process its contents.  The
 * <CODE>process</CODE> method is passed a <CODE>TemplateOutput</CODE> object, where text
 * is written (most pieces generate HTML or some other form of text
 * content).
 * @see TemplateOutput
 * @see TemplateParser
 */
public abstract class TemplateElement
{
	// specify signature of method for inheriting objects

	/**
	 * Processes this piece of the template, writing any
	 * produced text to the passed
	 * <CODE>TemplateOutput</CODE> object.
	 */
	public abstract void process (TemplateOutput output) throws TemplateException;

	/**
	 * Resolves an expression using the parser.
	 * @param strExpr text to resolve
	 * @return string expression value
	 */
	protected String resolveExpression ( String strExpr ) throws TemplateException
	{
		// setTemplateParser must have been called before processing, since this class never sets
		// the parser itself.
		return getParser().resolveExpression (strExpr);
	}

	/**
	 * Sets parser pointer.  This is set so that expressions
	 * can be resolved during processing.
	 */
	void setTemplateParser ( TemplateParser parser )
	{
		// Package-private, so only classes in this package attach the parser that expressions are
		// resolved with.
		m_parser = parser;
	}

	/**
	 * Gets the pointer to the parser object.
	 */
	protected TemplateParser getParser ()
	{
		return m_parser;
	}

	/**
	 * Resolves all embedded expressions within a chunk of text
	 * @param strText text to resolve
	 * @return text with expression result inserted
	 */
	protected String resolveExpressionsInText(String strText)
		throws TemplateException
	{
		return getParser().resolveExpressionsInText(strText);
	}

	private TemplateParser m_parser ; 
}
