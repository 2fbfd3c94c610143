package cydarex.util.template;

/**
  * This breaks out of the enclosing loop.
  */
class BreakElement extends TemplateTagElement {

	public void process( TemplateOutput theOutput )
	throws TemplateException {

		// Control leaves through this exception; the enclosing loop element has to catch
		// LoopBreakException.
		throw new LoopBreakException();
	}
}
