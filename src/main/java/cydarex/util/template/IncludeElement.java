package cydarex.util.template;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * IncludeElement processes another template given by the TEMPLATE
 * attribute, relative to the parser's base include URL.
 *
 */
class IncludeElement extends TemplateTagElement
{
  private static final String TEMPLATE = "TEMPLATE";

  /**
   * Recursively call the parser on another template
   *
   *
   */
  public void process(TemplateOutput output) throws TemplateException
	{
    // Resolved against the base include URL, so an absolute TEMPLATE value replaces the base
    // entirely.
    String relativeURL = getAttributes().getRequired(TEMPLATE);
    URL baseIncludeURL = getParser().getBaseIncludeURL();
    URL absoluteURL = null;
    try {
      absoluteURL = new URL(baseIncludeURL, relativeURL);
    } catch(MalformedURLException mue) {
      throw new TemplateException(TemplateException.ERR_INVALID_TEMPLATE_URL, 
        "Invalid URL specified for TEMPLATE attribute in " +
        getTagName() + " tag (" + relativeURL + ").");
    }

    // The included template writes into the same output as the including one.
    getParser().parse(absoluteURL, output);
	}

}
