package cydarex.util.template;

/**
  * This handles the else branch of a conditional.
  */
class ElseElement extends BooleanElement {

	public void process( TemplateOutput theOutput )
	throws TemplateException {

		// produces no output itself
	}
	
	// an else branch is always taken
	String getExpression()
	throws TemplateException {
		
		// A constant nonzero expression, so this branch's condition always holds.
		return new String("1");
	}
}
