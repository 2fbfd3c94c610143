/*
 * Holds an expression's text as given, returning it unchanged through getText.
 */
package cydarex.util.template;

public class ExpressionText
{
  private String m_strText;

  public ExpressionText(String strText)
	{
		m_strText = strText;
	}
  public String getText() {
    return m_strText;
  }
}
