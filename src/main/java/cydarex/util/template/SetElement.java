/*
 * Processes the set tag, storing a value under a variable name in the parser's runtime symbol
 * table, read either from PARAM and VALUE attributes or from a name=expression tag body.
 */
package cydarex.util.template;

class SetElement extends TemplateTagElement
{
	private static final String PARAM = "PARAM";
	private static final String VALUE = "VALUE";

	public void process(TemplateOutput out) throws TemplateException
	{
		String strBody = getTagText();
		String param, value;
		// A null tag text selects the attribute form; only VALUE has embedded expressions
		// resolved, and PARAM is used literally.
		if (strBody == null)
		{
			// new style <set>
			TagAttributes attribs = getAttributesRaw();
			param = attribs.getRequired(PARAM);
			value = resolveExpressionsInText(attribs.getRequired(VALUE));
		}
		else
		{
			// old style <set>
			int iEqual = strBody.indexOf('=');
			if (iEqual == -1)
			{
				throw new TemplateException(
				  TemplateException.ERR_INVALID_SET_SYNTAX,
				  "Invalid syntax for set tag (= sign required): \""
				  + strBody + "\"");
			}
			// Splits at the first '=' only, so a body "x = a=b" names x and evaluates "a=b".
			param = strBody.substring(0, iEqual).trim();
			value = resolveExpression(strBody.substring(iEqual + 1).trim());
		}
		// Names are stored case-insensitively; an empty name makes the table throw a
		// SymbolTableException.
		getParser().getRuntimeContext().getSymbolTable().set(param, value);
	}
}
