/*
 * Runs a user-supplied custom tag. It finds the tag's class in the parser's registry by tag name,
 * or else from the CLASS attribute, and creates an instance. It then renders the element's
 * sub-elements into an in-memory buffer. That text, the tag attributes, the parser's runtime
 * context and the real output go to the tag's generate method, which writes the result.
 */
package cydarex.util.template;

import java.io.ByteArrayOutputStream;

import netscape.util.Enumeration;

/**
  * This handles custom tags that implement the TemplateCustomTag
  * interface.
  */
class CustomElement extends TemplateTagElement {

    private static final String CLASS = "CLASS";

	public void process( TemplateOutput theOutput )
	throws TemplateException {

	    TagAttributes ta = getAttributes();

		// create a custom tag object
		Object theObject;
	    // A registered class takes precedence, and CLASS is read only when none is registered.
	    Class customClass = getParser().getCustomTagClass( getTagName() );
	    if (customClass != null) {
	        try {
	            // newInstance needs an accessible no-argument constructor, and any failure becomes
	            // ERR_CANT_CREATE_CLASS.
	            theObject = customClass.newInstance();
	        }
	        catch (Exception e) {
	            throw new TemplateException( TemplateException.ERR_CANT_CREATE_CLASS,
	                    "Error attempting to create a custom tag " +
		                "object for tag named '" + 
		  				getTagName() + "'. The class registered " +
		  				"for the tag is '" + 
		  				customClass.getName() + "'.");
	        }
	    } // if
	    else {
    	    // find CLASS
	        String tagClass = resolveExpressionsInText( ta.getRequired(CLASS) );
	        try {
		        theObject = Class.forName(tagClass).newInstance();
    		}
    		catch (Exception e) {
    			throw new TemplateException( TemplateException.ERR_CANT_CREATE_CLASS,
    					"Error attempting to create a custom tag " +
    					"object for the " + getTagName() + 
    					" tag (The CLASS attribute for the tag" +
    					" is '" + tagClass + "'.");
    		}
	        // Rejects a CLASS-named object that does not implement TemplateCustomTag with
	        // ERR_INVALID_ATTRIBUTE, so the cast below holds on this path.
	        if (!(theObject instanceof TemplateCustomTag)) {
	            throw new TemplateException(TemplateException.ERR_INVALID_ATTRIBUTE,
	                    "The CLASS attribute of the " + getTagName() +
	                    " tag specifies a class (" + tagClass + ") which does not implement " +
	                    "the TemplateCodeGenerator interface." );
	        } // if
	    } // else
		TemplateCustomTag theCustomTag = (TemplateCustomTag)theObject;
         
        // get the code
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Sub-elements write to this private buffer rather than theOutput, so their output becomes
		// the body text handed to the tag.
		TemplateOutput output = new TemplateOutput(bytes);
		if (hasSubElements()) {
			Enumeration e = getSubElements().elements();
			while (e.hasMoreElements()) {
				TemplateElement element = (TemplateElement) e.nextElement();
				element.process(output);
			}
		}
	    // The bytes are decoded with the platform default charset.
	    String theCode = bytes.toString();
	    // generate the custom element code
		theCustomTag.generate( getParser().getRuntimeContext(), 
		        ta, theCode, theOutput);
	}
}
