package cydarex.util.template;

import cydarex.util.TypelessValue;

import netscape.util.Enumeration;
import netscape.util.Vector;

/**
 * Each MetaHTML tag in a template can be viewed as a MetaHTML tag element.
 * A tag element is a user-extensible mechanism for modifying the content of
 * MetaHTML through a meta-syntax. 
 *
 * @see cydarex.util.template.TextElement
 * @see cydarex.util.template.ExpressionText
 */
public abstract class TemplateTagElement extends TemplateElement {
    /**
     * Processes the tag object. The resulting output of process (which could be blank) 
     * is written to the TemplateOutput object specified in the output parameter.
     * 
     * @param output The TemplateOutput object to write the output of the process method to.
     * @exception TemplateException Thrown to indicate a MetaHTML execution error.
     */
    public abstract void process(TemplateOutput output)
        throws TemplateException;

    /**
     * Sets a reference to the Tag associated with the class implementing TemplateTagElement.
     * 
     * @param tag The Tag object parsed into its component name/value pairs.
     */
    void setTag(Tag tag) {
        // createElementTree calls this right after instantiation. Every accessor below
        // dereferences m_tag, so it must be set before process runs.
        m_tag = tag;
    }

    /**
     * Gets the (raw) TagAttributes instance associated with this tag object. The
     * attribute name/value pairs are the raw text before any expression resolution
     * is done.
     *
     * @return TagAttributes Instance of TagAttributes that contains the raw attribute name/value pairs parsed from the tag's actual text.
     * @see TagAttributes
     */
    protected TagAttributes getAttributesRaw() {
        return m_tag.getAttribs();
    }

    /**
     * Gets the TagAttributes instance associated with this tag object with 
     * expressions resolved to their run-time values. This method is similar 
     * to getAttributesRaw().
     * 
     * @exception TemplateException Thrown if an expression in at least one of the attribute values cannot be resolved correctly.
     * @return TagAttributes A new TagAttributes instance where all expressions in the attribute values have been resolved to their run-time values.
     * @see TagAttributes
     */
    protected TagAttributes getAttributes() 
        throws TemplateException
    {
        TagAttributes tagAttribs = m_tag.getAttribs();
        // A new TagAttributes is built so the tag's raw values stay unresolved. Each call resolves
        // them again against the current state.
        TagAttributes tagAttribsAfterProcessing = new TagAttributes();
        tagAttribsAfterProcessing.setTagName(m_tag.getName());
        Enumeration enumeration = tagAttribs.getNames();

        while (enumeration.hasMoreElements()) {
            String attributeName = (String)enumeration.nextElement();
            String unresolvedAttributeValue = tagAttribs.get(attributeName);
            // Each value goes through expression resolution. A failure on any attribute throws,
            // and no partial result is returned.
            String resolvedAttributeValue = resolveExpressionsInText(unresolvedAttributeValue);
            tagAttribsAfterProcessing.set(attributeName, resolvedAttributeValue);
        }
        return tagAttribsAfterProcessing;
    }

    /**
     * Evaluates an expression as a yes/no predicate, often used in a tag's 
     * processing routine.
     *
     * @return A boolean set to true or false based on the truth value of the expression resolved from the &quot;expression&quot; parameter.
     */
    protected boolean evaluateExpression(String expression) 
        throws TemplateException
    {
        // Only an empty result or exactly "0" is false. "false", "0.0" and " 0" are all true.
        TypelessValue resolvedExpression = new TypelessValue(resolveExpression(expression));
        String result = resolvedExpression.asString();

        // An empty resolution or "0" means false:
        if (result.length() == 0 || result.equals("0")) return false;
        // Everything else is true:
        return true;
    }

    /**
     * Returns a vector of the template elements contained within the context 
     * of the tag. Use {@link #hasSubElements} to see if any sub-elements 
     * exist before calling this method. 
     */
    protected Vector getSubElements() {
        // The vector is returned itself, not copied, so changes made by the caller change this
        // element's children.
        return m_subElements;
    }

    /**
     * Adds a vector of sub-elements. This method is called by
     * TemplateParser.createElementTree().
     */
    void addSubElements(Vector subElements) {
        // Appends to any elements already present. createElementTree calls this once per tag that
        // has sub-items.
        m_subElements.addElements(subElements);
    }

    /**
     * Tells the caller whether the tag object has sub-elements.
     * 
     * @return boolean True if the tag contains sub-elements, false if it does not.
     */
    protected boolean hasSubElements() {
        if (m_subElements.size() <= 0) return false;
        return true;
    }

    /**
     * Returns the (raw) text contents of the tag associated with this tag 
     * object if it is a text-only tag, null otherwise.
     */
    protected String getTagText() {
        // Returns null for tags that are not text-only, so callers must check before using the
        // result.
        if (m_tag.isTextOnlyTag()) {
            return m_tag.getTextContents();
        }
        return null;
    }

    /** 
     * Returns the name of the tag for this TemplateTagElement as it occurs 
     * in the text of the template. The reference to the tag name is intended
     * as a convenience so the tag object handlers can easily reference it.
     *
     * @return String Tag name as it appears in the template text for this TemplateTagElement.
     */
    protected String getTagName() {
        return m_tag.getName();
    }

    /***** 
     * Private data 
     *****/

    // Tag associated with this instance of the TemplateTagElement:
    private Tag m_tag;

    // Flag indicating whether the attributes have been resolved for this tag as yet:
    private boolean m_bResolvedAttributes = false;

    // Elements contained by the tag:
    private Vector m_subElements = new Vector();
}
