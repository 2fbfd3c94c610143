package cydarex.util.template;

/**
  * This continues with the next iteration of the enclosing loop.
  */
class ContinueElement extends TemplateTagElement {

	public void process( TemplateOutput theOutput )
	throws TemplateException {

		// Control leaves through this exception; the enclosing loop element has to catch
		// LoopContinueException.
		throw new LoopContinueException();
	}
}
