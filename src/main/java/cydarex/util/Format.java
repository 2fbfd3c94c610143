package cydarex.util;

/**
 * Formats numbers with display masks.
 *
 */
public class Format
{

    /**
     * Formats a number according to a mask.
     * 
     * The meaning of the mask characters is as follows:
     *
     * 9, _      Digit position. Stops once the source has no more digits.
     * 0         Digit position. Filled with 0 when the source has no digit there.
     * ,         Thousands delimiter.
     * .         Decimal point.
     * ^         Decimal point; the result is padded on the left with spaces
     *           up to this position.
     *
     * Sign codes, anywhere in the mask:
     * (         Parentheses around negative numbers
     * +         Positive (+) and negative (-) prefix
     * -         Negative (-) prefix
     * $         Dollar sign prefix
     *
     * If the source is not a number it is returned unchanged.
     *
     * @param s   source number as a string
     * @param p   format mask string
     */
    public static String formatNumber ( String s, String p )
    {
	if ( s == null || p == null || p.length() == 0 )
	    return(s);

	try {
	    // Only the sign is taken from the parsed value. The digits are copied from s as written,
	    // so extra fraction digits are cut off, never rounded. A non-numeric s returns unchanged
	    // through the catch.
	    double v = (new Double(s)).doubleValue();

	    // "-0" parses to a value that is not below zero, so it gets no minus sign or parentheses.
	    boolean isNegative = (v < 0);

	    // initialize flags by checking mask

	    boolean bUseParen = (p.indexOf('(') != -1);
	    boolean bUsePlus =  (p.indexOf('+')  != -1);
	    boolean bUseMinus = (p.indexOf('-') != -1);
	    boolean bUseDollar = (p.indexOf('$') != -1);

	    // scan mask for key characters

	    boolean bUseCaret = false;
	    boolean bDoFraction = false;

	    // locate the decimal point in the source

	    int srcPoint = s.indexOf('.');

	    // Integer digits are read right to left, starting just before this index.
	    int left = ( srcPoint == -1 ) ? s.length() : srcPoint;

	    // locate the decimal point (or caret) in the mask

	    int maskPoint = p.indexOf('.');

	    if ( maskPoint==-1 )
	    {
		maskPoint = p.indexOf('^');
		if (maskPoint != -1 ) bUseCaret=true;
	    }
	    
	    int fillLeft = ( maskPoint == -1 ) ? p.length() : maskPoint;

	    int len = p.length();

	    char[] temp = new char[len+1];
	    char[] srcLeft = new char[len+1];
	    char[] srcRight = new char[len+1];
	    char[] dest = new char[len+2];     // a '(' closes with ')' even where the mask has none

	    for (int i=0; i <= len; i++)
	    {
		dest[i]=0;
	    }

	    // build integer portion, right to left

	    temp[0]=0;
            int tempLen = 0;
	    int ch;
	    
	    // Worked example: for s="1234.5" and p="9,999.00", this loop collects "432,1", which is
	    // reversed to "1,234". The fraction loop then gives "50", and the result is "1,234.50".
	    // Mask characters other than 9, _, 0 and comma are skipped here.
	    for (--fillLeft; fillLeft>-1; fillLeft--)
	    {
		if ( p.charAt(fillLeft) == '9' || p.charAt(fillLeft) == '_' )
		{
		    left--;
		    for ( ; left > -1; left-- )
		    {
			ch = s.charAt(left);
			// Signs and commas in the source are skipped so they never fill a digit position.
			if ( ch != '+' && ch != '-' && ch != ',' ) break;
		    }

		    // Running out of source digits at a 9 or _ ends the whole integer scan, including any
		    // 0 positions further left.
		    if ( left > -1 )
			temp[tempLen++] = s.charAt(left);
		    else
			break;
		}
                else if ( p.charAt(fillLeft) == '0' )
                {
                    left--;
                    for ( ; left > -1; left-- )
                    {
                        ch = s.charAt(left);
                        if ( ch != '+' && ch != '-' && ch != ',' ) break;
                    }
                    temp[tempLen++]= (left > -1 ? s.charAt(left) : '0');
                }
                else if ( p.charAt(fillLeft) == ',' )
                {
                    temp[tempLen++]=',';
                }
            }

 	    // reshuffle reversed string

	    if ( tempLen != 0 )
	    {
		// For example, s="12" with p="999,99" collects "21,", and the dangling comma is dropped.
		if ( temp[tempLen-1]==',') tempLen--;  // remove leading comma
		srcLeft[tempLen--] = 0;

		for ( int i=0; tempLen > -1; i++ )
		{
		    srcLeft[i]=temp[tempLen--];
		}
	    }
	    else
		srcLeft[0]=0;

	    // Fix up fraction	

	    int srcLen = s.length();
	    int srcPos = ( srcPoint == -1 ) ? srcLen : srcPoint;

	    fillLeft = ( maskPoint == -1 ) ? len : maskPoint;
	
	    int out=0;
	    
	    // With no point or caret in the mask, this loop never runs and no fraction is written.
	    for (fillLeft++; fillLeft < len; fillLeft++)
	    {
		if ( p.charAt(fillLeft) == '9' || p.charAt(fillLeft) == '_' )
		{
		    srcPos++;
		    if ( srcPos < srcLen )
		    {
			bDoFraction = true;
			srcRight[out++] = s.charAt(srcPos);
		    }
		    else break;
		}
		else if ( p.charAt(fillLeft) == '0' )
		{
		    srcPos++;
		    bDoFraction = true;
		    srcRight[out++] = (srcPos < srcLen) ? s.charAt(srcPos) : '0';
		}
	    }

	    srcRight[out]=0;

	    // Build output string

	    out=0;

	    if ( bUsePlus )
		dest[out++]=(isNegative)?'-':'+';
	    else if ( bUseMinus && isNegative )
		dest[out++]='-';

	    
	    if ( bUseDollar ) dest[out++]='$';

	    if ( bUseParen )
		if ( isNegative ) dest[out++]='(';

	    for (int i=0; i<=len && srcLeft[i] != 0; i++)
	    {
		dest[out++]=srcLeft[i];
	    }

	    int posCaret = 0;
	    // Worked example: for p="9999^99" and s="12.5", the caret is at 4 and the output so far is
	    // "12". That gives 2 leading spaces, so the result is "  12.5", with the caret printed as
	    // '.'.
	    if ( bUseCaret ) posCaret = maskPoint-out;

	    if ( bDoFraction )
	    {
		dest[out++]='.';
		for (int i=0; i<=len && srcRight[i] != 0; i++)
		{
		    dest[out++]=srcRight[i];
		}
	    }
	    
	    if ( bUseParen)
		if ( isNegative ) dest[out++]=')';

	    dest[out]=0;

	    if ( posCaret > 0 )
	    {
		for ( int i=out; i >=0; i-- )
		    dest[i+posCaret] = dest[i];

		for (int i=0; i < posCaret; i++ )
		    dest[i] = ' ';
	    }

	    // A posCaret of zero or less adds no padding.
	    return(new String(dest,0,out+posCaret));
	} catch ( NumberFormatException e ) {
	    return(s);
	}
    }
}
