/*
 * Describes one column of a grid form: its name and header text, link settings, format mask,
 * fonts, width, alignments, type codes and visibility flags. Both constructors set the same
 * defaults, with -1 in the width and both alignment fields and TYPE_STRING as the format type. The
 * two-argument form also fills in the name and header.
 */
package cydarex.controls;

import java.awt.Font;

class CFGridFormColumn {
  /**
   * Type codes 0 to 6. Neither constructor sets m_dataType or m_sparse, so they start at 0, the
   * TYPE_STRING value, and false.
   */
  public static final int TYPE_STRING         = 0;
  public static final int TYPE_NUMBER         = 1;
  public static final int TYPE_DATE           = 2;
  public static final int TYPE_TIME           = 3;
  public static final int TYPE_DATETIME       = 4;
  public static final int TYPE_IMAGE          = 5;
  public static final int TYPE_STRING_NOCASE  = 6;

  String  m_name;
  String  m_header;     
  String  m_url;        
  String  m_urlkey;
  String  m_urldestination;
  String  m_formatMask; 
  Font    m_dataFont;   
  Font    m_headerFont; 
  int     m_dataWidth;  
  int			m_dataAlign;
  int			m_headerAlign;
  int     m_formatType;
  int     m_dataType;

  boolean m_sparse;
  boolean m_visible;
  boolean m_readonly;
    
  CFGridFormColumn() {
    m_name      = null;
    m_header    = null;
    m_dataFont  = null;
    m_headerFont= null;
    m_url       = null;
    m_urlkey    = null;
    m_urldestination = null;
    m_formatMask= null;
    m_dataAlign = -1;
    m_headerAlign = -1;
    m_dataWidth = -1;
    m_visible   = true;
    m_readonly  = false;
    m_formatType= TYPE_STRING;
  }

  CFGridFormColumn( String n, String h ) {
    m_name = n;
    m_header = h;
    m_dataFont  = null;
    m_headerFont= null;
    m_url       = null;
    m_urlkey    = null;
    m_urldestination = null;
    m_formatMask= null;
    m_dataAlign = -1;
    m_headerAlign = -1;
    m_dataWidth = -1;
    m_visible   = true;
    m_readonly  = false;
    m_formatType= TYPE_STRING;
  }
  
}
