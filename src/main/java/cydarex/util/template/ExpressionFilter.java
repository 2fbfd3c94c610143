package cydarex.util.template;

import netscape.util.Vector;

/**
  * This interface provides the signature for classes that parse
  * template expressions.
  */
public interface ExpressionFilter {

	/**
	  * This method returns a vector of either String objects
	  * or ExpressionText objects which represent text and the
	  * expressions respectively.
	  */
	public Vector seekExpressionsInText(String theText);

}
