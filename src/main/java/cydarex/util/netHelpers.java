/*
 * Decodes URL form text: '+' becomes a space and %XY becomes the character with hex code XY. The
 * result is written into the same buffer, behind the read position.
 */
package cydarex.util;

public class netHelpers
{
	public static String URLDecode(String value)
	{
		StringBuffer stringbuffer = new StringBuffer(value);
		int i = 0;
		int j = 0;
		int nLength = stringbuffer.length();
		while(i < nLength)
		{
			switch(stringbuffer.charAt(i++))
			{
			case '%':
			{
				// two hex digits follow
				if(i + 1 >= nLength)
				{
					stringbuffer.setCharAt(j, '%');	// too few left: keep the '%'
					break;
				}
				// Subtracting 48 maps '0'-'9' to 0-9, and 7 more maps uppercased 'A'-'F' to 10-15;
				// the results are clamped to 0-15, so "%41" gives 'A'.
				int nHigh = Character.toUpperCase(stringbuffer.charAt(i++)) - 48;
				if(nHigh > 9)
					nHigh -= 7;
				int nLow = Character.toUpperCase(stringbuffer.charAt(i++)) - 48;
				if(nLow > 9)
					nLow -= 7;
				char decoded = (char)(16 * Math.max(Math.min(nHigh, 15), 0) + Math.max(Math.min(nLow, 15), 0));
				stringbuffer.setCharAt(j, decoded);
				break;
			}

			case '+':
				stringbuffer.setCharAt(j, ' ');
				break;

			default:
				stringbuffer.setCharAt(j, stringbuffer.charAt(i - 1));
				break;
			}
			j++;
		}
	
		if(j < nLength)
		{
			stringbuffer.setCharAt(j, '\0');
			stringbuffer.setLength(j);
		}
	
		return new String(stringbuffer);
	}
}
