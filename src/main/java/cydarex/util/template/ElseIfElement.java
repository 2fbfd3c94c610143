package cydarex.util.template;

/**
  * This handles an else-if branch of a conditional.  It produces no
  * output itself.
  */
class ElseIfElement extends BooleanElement {

	/**
	 * The condition comes from the inherited getExpression.
	 */
	public void process( TemplateOutput theOutput )
	throws TemplateException {

		// produces no output itself
	}
}
