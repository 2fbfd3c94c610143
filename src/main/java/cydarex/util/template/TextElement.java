package cydarex.util.template;

/**
 * TextElement is a TemplateElement implementation that represents text in 
 * the MetaHTML template outside of meta-syntax expressions. Instances of this
 * are created by the TemplateParser during tree construction.
 * 
 * @see cydarex.util.template.TemplateElement
 */ 
class TextElement extends TemplateElement {
    /**
     * Processes expressions and writes the results of the parsed output to 
     * the TemplateOutput object specified in the output parameter.
     * 
     * @param output The TemplateOutput object to write the output of the process method to.
     * @exception TemplateException Thrown to indicate a MetaHTML execution error.
     */
    public void process(TemplateOutput output) 
        throws TemplateException
    {
        // Set the text associated with this element to the output -- we run through
        // the expression filter on the off chance any expressions may exist in the text:
        output.write(resolveExpressionsInText(m_strText));
    }

    /**
     * Sets the text of the element as it appears in the HTML template.
     */
    public void setText(String strText) {
        // The text is stored raw. process resolves its expressions on every run, so one element
        // can write different output on different runs.
        m_strText = strText;
    }

    /**
     * Gets the text of the element as it appears in the HTML template.
     */
    public String getText() {
        // Returns the raw text, with any expressions still unresolved.
        return m_strText;
    }

    /***** 
     * Private data 
     *****/

    // The text for this element:
    private String m_strText;
}
