package cydarex.util.template;

/**
 * Interface required to support custom tags specified
 * in the TemplateParser class.
 *
 * @see TemplateParser
 * @see TemplateRuntimeContext
 * @see TagAttributes
 * @see TemplateOutput
 */
public interface TemplateCustomTag
{
	/**
	 * <P>This method is called to generate text for custom tags.  The 
	 * context object passed in can be used to look up variables and
	 * access built in objects.  Attributes is a list of attribute
	 * names and string values of the tag.  Generated text is
	 * written to the output object.
	 *
	 * @param context context object used for getting variable values
	 * and accessing built in objects
	 * @param attributes custom tag attributes
	 * @param strContent body of the tag
	 * @param output output object where generated text is written
	 */ 
	public void generate(TemplateRuntimeContext context,
		TagAttributes attributes,
		String strContent,
		TemplateOutput output)
		throws TemplateException;
}
