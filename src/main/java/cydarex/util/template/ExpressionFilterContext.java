/*
 * Accumulates the output of DollarExpressionFilter's state machine. Separate buffers gather
 * literal text, a $name symbol and a ${...} expression. Flush flags move a finished buffer into
 * the items list as a String or an ExpressionText, in source order.
 */
package cydarex.util.template;

import netscape.util.Vector;

/**
  * This provides a context for use with the ExpressionFilter class.
  */
class ExpressionFilterContext {

	private Vector m_items = new Vector();
	private StringBuffer m_buffText = new StringBuffer();
	private StringBuffer m_buffSymbol = new StringBuffer();
	private StringBuffer m_buffExpr = new StringBuffer();
	
	Vector getItems() {

		return m_items;
	}

	/**
	 * Flags are tested in a fixed order, with appends before flushes. A_TEXT_$C therefore adds '$'
	 * and then the char, restoring "$x", and AO_TEXT_$ includes the '$' in the flushed text.
	 */
	void performAction( int theAction, int ch ) {

		if ((theAction & DollarExpressionFilter.A_TEXT_$) != 0)
			m_buffText.append('$');
		if ((theAction & DollarExpressionFilter.A_TEXT_$$) != 0)
			m_buffText.append("$$");
		if ((theAction & DollarExpressionFilter.A_TEXT) != 0)
			m_buffText.append((char)ch);
		// Unterminated expression text is put back into the literal text behind a "$${" prefix.
		if ((theAction & DollarExpressionFilter.A_TEXT_E) != 0) {
			m_buffText.append("$${"+new String(m_buffExpr));
			m_buffExpr.setLength(0);
		}
		if ((theAction & DollarExpressionFilter.A_SYMBOL) != 0)
			m_buffSymbol.append((char)ch);
		if ((theAction & DollarExpressionFilter.A_EXPR) != 0) {
			m_buffExpr.append((char)ch);
		} // A_EXPR
		if ((theAction & DollarExpressionFilter.O_TEXT) != 0) {
			// An empty buffer adds no item, so no empty strings appear in the list.
			if (m_buffText.length() > 0) {
				m_items.addElement( new String(m_buffText) );
				m_buffText.setLength(0);
			} // if
		} // O_TEXT
		if ((theAction & DollarExpressionFilter.O_SYMBOL) != 0) {
		    if (m_buffSymbol.length() > 0) {
    		    ExpressionText theText = new ExpressionText(new String(m_buffSymbol));
    			m_items.addElement(theText);
			    m_buffSymbol.setLength(0);
			} // if
		} // O_SYMBOL
		if ((theAction & DollarExpressionFilter.O_EXPR) != 0) {
			if (m_buffExpr.length() > 0) {
			    ExpressionText theText = new ExpressionText(new String(m_buffExpr));
				m_items.addElement( theText );
				m_buffExpr.setLength(0);
			} // if
		} // O_EXPR
	} // performAction()
} // class ExpressionFilterContext
