/*
 * Processes an if block. When the if expression is true, its sub-elements run up to the first
 * branch marker, meaning a BooleanElement that is not itself an IfElement. Otherwise each marker's
 * expression is tried in order, and only the elements after the first true one run. If nothing is
 * true, no output is produced.
 */
package cydarex.util.template;

import netscape.util.Vector;

/**
 * This handles the if construct
 *
 */
class IfElement extends BooleanElement
{
	public void process(TemplateOutput output) throws TemplateException
  {
    Vector vec = getSubElements();

    if (evaluateExpression(getExpression())) {
      processUntilBooleanElement(vec, 0, output);
    } else {
      // evaluate each condition until one is true
      int nCount = vec.size();
      for (int i = 0 ; i < nCount ; i++) {
        Object object = vec.elementAt(i);
        // A nested IfElement is also a BooleanElement, but it is treated as an ordinary child
        // rather than a branch marker.
        if (object instanceof BooleanElement && !(object instanceof IfElement)) {
          if (evaluateExpression(((BooleanElement)object).getExpression())) {
            // start processing at the next sub-element
            processUntilBooleanElement(vec, i + 1, output);
            break;
          }
        }
      }
    }
  }
  private void processUntilBooleanElement(Vector vec,
                                          int nStart,
                                          TemplateOutput output)
    throws TemplateException
  {
    int nCount = vec.size();
    for (int i = nStart ; i < nCount ; i++) {
      Object object = vec.elementAt(i);
      if ((object instanceof BooleanElement) &&
          !(object instanceof IfElement)) {
        // Stops at the next branch marker so that only one branch's elements are processed.
        break;
      }
      ((TemplateElement)object).process(output);
    }
  }
}
