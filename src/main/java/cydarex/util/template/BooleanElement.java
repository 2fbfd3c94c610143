package cydarex.util.template;

/**
  * This is an abstract base class for elements which depend on a 
  * boolean value.  It defines the CONDITION attribute.
  */
abstract class BooleanElement extends TemplateTagElement {

    private static final String CONDITION = "CONDITION";

	abstract public void process( TemplateOutput theOutput )
		throws TemplateException;

    // getExpression() is used for accessing the true/false expression.
	String getExpression()
	throws TemplateException {

		// Tag text, when present, overrides the CONDITION attribute. The attribute is required
		// only when there is no tag text.
		String text = getTagText();
		if (text == null) // none, so use CONDITION attribute
		{
		    TagAttributes ta = getAttributesRaw();
		    text = ta.getRequired(CONDITION);
		} // if
		return text;
	} // getExpression()

} // class BooleanElement
