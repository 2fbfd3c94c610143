/*
 * Holds the text drawing settings for grid cells: the font with its cached metrics, the margin,
 * color, alignment, the format and type codes, and the underline, selection and image flags.
 * setFontData installs the font on a Graphics and caches height, ascent and descent from it.
 * setFont only stores the font.
 */
package cydarex.controls;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

class CFGRIDTextAttributes {
	Font			font;
	FontMetrics		fm;
	int				fontAsc;
	int				fontDesc;
	int				fontHeight;
	int				horzMargin;
	Color			textColor;
	int				alignment;
	int				formatType;
	int				dataType;
	String			format;
	boolean 		underline;
	boolean			allowSelect;
	boolean			image;
	
	CFGRIDTextAttributes() {
		font = null;
		fm = null;
		fontAsc = 0;
		fontDesc = 0;
		fontHeight = 0;
		horzMargin = 5;
		alignment = 202;
		formatType = 0;
		dataType = 0;
	    textColor = Color.black;
	    format = null;
		underline = false;
		allowSelect = true;
		image = false;
	}

	void setFontData( Graphics g, Font f ) {
		font = f;
		g.setFont(f);
		fm = g.getFontMetrics();
		fontHeight = fm.getHeight();
		fontAsc = fm.getAscent();
		fontDesc = fm.getDescent();
	}
	
	void setAllowSelect( boolean a ) {
		allowSelect = a;
	}
	
	void setFormat( String aFormat, int aFormatType) {
		format = aFormat;
		formatType = aFormatType;
	}
	
	void setColor( Color c ) {
		textColor = c;
	}
	
	/**
	 * Zeroes fontHeight but leaves fm, fontAsc and fontDesc alone, so a zero height is the only
	 * sign that the cached metrics no longer match font until setFontData runs again.
	 */
	void setFont( Font f ) {
		font = f;
		fontHeight = 0;
	}
	
	void setUnderline( boolean u ) {
		underline = u;
	}
	
	void setType( int t ) {
		dataType = t;
	}	
	
	void setImage( boolean i ) {
		image = i;
	}
}
