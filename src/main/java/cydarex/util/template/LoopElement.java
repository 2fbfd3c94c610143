package cydarex.util.template;

import cydarex.util.TextUtils;

import netscape.util.Enumeration;
import netscape.util.Vector;

/**
 * Implements the &lt;loop&gt; tag.
 *
 * This tag implements three kinds of loops:
 *    - index-based iteration (loop 1 to x)
 *    - list iteration (loop over a list of strings)
 *    - conditional loop (loop while x)
 */

class LoopElement extends TemplateTagElement
{
	private static final int LOOP_LIST = 0;
	private static final int LOOP_INDEX = 1;
	private static final int LOOP_CONDITION = 2;

	private static final String INDEX = "INDEX";
	private static final String FROM = "FROM";
	private static final String TO = "TO";
	private static final String STEP = "STEP";
	private static final String LIST = "LIST";
	private static final String CONDITION = "CONDITION";

	private boolean m_bStripped = false;

    /**
     * Expands the index range into a list of strings and reuses the list loop, so both loop kinds
     * set the variable the same way. FROM 1, TO 7, STEP 3 gives "1", "4", "7"; TO is inclusive,
     * and a FROM greater than TO gives an empty list, so the body never runs.
     */
    private void doIndexLoop(String indexName, 
							 int fromIndex, 
							 int toIndex,
							 int step,
							 TemplateOutput out) throws TemplateException
	{
		Vector listOfIndexes = new Vector();
		for (int i = fromIndex; i <= toIndex; i += step)
		{
			listOfIndexes.addElement(String.valueOf(i));
		}
		doListLoop(indexName, listOfIndexes, out);
	}

	public void process(TemplateOutput out) throws TemplateException
	{
		try
		{
			// A LoopBreakException from any pass ends the whole loop here; output already written
			// by earlier passes stays.
			doLoop(out);
		}
		catch (LoopBreakException lbe)
		{
			// this is our way to "break" out of the loop...
		}
	}

	/**
	 * Since the parser tries its best to strip whitespace around tags, but
	 * its not so great at knowing what is meaningful and what isn't, we
	 * have to make sure that the whitespace between the end of the block
	 * and the start of the next line isn't seen as meaningful (and therefore
	 * in the output).  Conceptually, we should only strip spaces that occur
	 * after a newline and before a tag.
	 */
	private void stripTrailingSpaces()
	{
		// Only the last sub-element is looked at, and only when it is text. "abc\n   " becomes
		// "abc\n", keeping the newline. If a non-space character or the start of the text comes
		// before any newline, the text is left unchanged.
		Vector v = getSubElements();
		if (v.size() > 0)
		{
			int ichar;
			TemplateElement element = (TemplateElement) v.lastElement();
			if (element instanceof TextElement)
			{
				TextElement etext = (TextElement) element;
				String strText = etext.getText();
				for (ichar = strText.length() - 1; ichar >= 0; ichar--)
				{
					char c = strText.charAt(ichar);
					if (Character.isSpace(c))
					{
						if (c == '\n')
						{
							etext.setText(strText.substring(0, ichar + 1));
							return;
						}
						else
						{
							continue;
						}
					}
					return;
				}
			}
		}
	}

	private void doLoop(TemplateOutput out) throws TemplateException
	{
		// strip whitespace (once: the children keep the stripped text)
		if (!m_bStripped)
		{
			// Both strips change the children's text in place, so a second run would strip again;
			// the flag limits this to the first run.
			stripLeadingNewline();
			stripTrailingSpaces();
			m_bStripped = true;
		}

		// get our tag parameters...
		TagAttributes attribs = getAttributesRaw();

		// now, all loops both take the normal parameters, and then have
		// one special parameter.  Look for that first.
		String strSpecialAttrib = null;
		// CONDITION wins over LIST, and LIST wins over FROM/TO, when a tag carries more than one.
		if ((strSpecialAttrib = attribs.get(CONDITION)) != null)
		{
			doConditionalLoop(strSpecialAttrib, out);
		}
		else if ((strSpecialAttrib = attribs.get(LIST)) != null)
		{
			doListLoop(attribs.getRequired(INDEX), 
					   TextUtils.getListElements(
							resolveExpressionsInText(strSpecialAttrib)),
					   out);
		}
		else
		{
			// index style loop (well, we need all three parameters
			// anyway).
			String strIndexName = attribs.getRequired(INDEX);
			
			String strVal = 
				attribs.getRequired(FROM);
			// The resolved text must be a plain integer, or parseInt throws NumberFormatException.
			int iFrom = Integer.parseInt(resolveExpressionsInText(strVal));
			strVal = attribs.getRequired(TO);
			int iTo = Integer.parseInt(resolveExpressionsInText(strVal));
			
			strVal = attribs.get(STEP);
			// STEP is optional and defaults to 1.
			int iStep = 1;
			if (strVal != null)
			{
				iStep = Integer.parseInt(resolveExpressionsInText(strVal));
			}
			doIndexLoop(strIndexName, iFrom, iTo, iStep, out);
		}
	}

	private void doListLoop(String indexName,
							Vector v,
							TemplateOutput out) throws TemplateException
	{
		Enumeration e = v.elements();
		while (e.hasMoreElements())
		{
			// The variable is set before each pass and not removed afterwards, so it keeps the
			// last value once the loop ends.
			String value = (String) e.nextElement();
			
			// set the index variable for this iteration
			getParser().getRuntimeContext().getSymbolTable().set(
				indexName,
				value);
			
			try
			{
				// A LoopContinueException skips the remaining children for this value only.
				processChildren(out);
			}
			catch (LoopContinueException lce)
			{
				// don't need to do anything, now we just continue with the
			}						// next value
		}
	}

    private void doConditionalLoop(String condition,
                                   TemplateOutput out) throws TemplateException
    {
		// The condition is evaluated again before every pass, including after a continue, so the
		// body must change something it reads.
		while (evaluateExpression(condition))
		{
			try
			{
				processChildren(out);
			}
			catch (LoopContinueException lce)
			{
				// next expression will be evaluated
			}
		}
	}

	private void processChildren(TemplateOutput out) 
							throws TemplateException
	{
		Enumeration subelements = getSubElements().elements();
		while (subelements.hasMoreElements())
		{
			TemplateElement element = 
				(TemplateElement) subelements.nextElement();
			element.process(out);
		}
	}

	/**
	 * Since the parser tries its best to strip whitespace around tags, but
	 * its not so great at knowing what is meaningful and what isn't, we
	 * have to make sure that the whitespace between the start of the block
	 * and the first newline isn't seen as meaningful (and therefore in
	 * the output).
	 */
	private void stripLeadingNewline()
	{
		// Drops leading whitespace up to and including the first newline: "  \nabc" becomes "abc".
		// Text that has a non-space character before any newline is left alone.
		Vector v = getSubElements();
		if (v.size() > 0)
		{
			int ichar;
			TemplateElement first = (TemplateElement) v.elementAt(0);
			if (first instanceof TextElement)
			{
				TextElement etext = (TextElement) first;
				String strText = etext.getText();
				int cchText = strText.length();
				for (ichar = 0; ichar < cchText; ichar++)
				{
					char c = strText.charAt(ichar);
					if (Character.isSpace(c))
					{
						if (c == '\n')
						{
							etext.setText(strText.substring(
								ichar + 1));
							break;
						}
					}
					else
					{
						break;		// quit as soon as we see
					}			// something
				}
			}
		}
	}
}
