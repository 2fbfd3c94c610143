package cydarex.util.template;

import netscape.util.Enumeration;
import netscape.util.Vector;

/** This is the basic tag class.

    This class is pretty simple and maps directly from the .dtd file
    used in the taglib stuff.
 */
public class Tag
{
	/**
		* The name of the tag, as it appeared in the parsed document
		*/
	private String m_strName = new String();
 /** Does this tag terminate another sequence? */
	private boolean m_bIsEndTag = false;
 /** Does the tag have a valid end tag? */
	private boolean m_bHasEndTag = false;
 /** Is this tag a text only tag? */
	private boolean m_bIsTextOnlyTag = false;
		//
		// The text contents of a particular tag.	This is only used for text only tags
		//
	private String m_strTextContents = new String();

	private TagAttributes m_tagAttribs = new TagAttributes();
	// this list is a list of subitem objects and tags intermixed....
	private Vector m_subitems = new Vector();

	/**
	 * Returns a new Vector in document order, leaving out text items.
	 */
	public Vector getSubTags()
	{ /** Returns only the subitems that are tags. */
		return getSubTagsNamed(null);
	}


        /**
         * Builds text such as "tag 'loop' with attributes INDEX=i". Keys appear uppercased and in
         * hashtable order, not source order.
         */
        String errDescription()
        {
                String strOut = "tag '" + getName() + "'";
                TagAttributes tagAttribs = getAttribs();
                strOut = strOut + " " + "with attributes";
                Enumeration e = tagAttribs.getNames();
                while (e.hasMoreElements())
                {
                        String strKey = (String)e.nextElement();
                        String strValue = tagAttribs.get(strKey);
                        strOut = strOut + " " + strKey + "=" + strValue;
                }
                return strOut;
        }


        void appendToAttribute(String attrName, String strValue)
        {
                // The attribute must already exist; otherwise get returns null and concat throws
                // NullPointerException.
                addAttribute(attrName, getAttribs().get(attrName).concat(strValue));
        }

        public String getAttribute(String attrName)
     	{
        return m_tagAttribs.get(attrName);
        }

        public String getAttribute(String attrName, String strDefaultValue)
   	{
        return m_tagAttribs.get(attrName, strDefaultValue);
        }

        /**
         * A null name matches every tag; otherwise names are compared ignoring case.
         */
        public Vector getSubTagsNamed(String name)
        {
                Vector v = new Vector();
                Enumeration e = m_subitems.elements();
                while (e.hasMoreElements())
                {
                        Object o = e.nextElement();
                        if (o instanceof Tag)
                        {
                                if (name == null)
                                {
                                        v.addElement(o);
                                }
                                else
                                {
                                        Tag tag = (Tag)o;
                                        String strTagName = tag.getName();
                                        if (name.equalsIgnoreCase(strTagName))
                                        {
                                                v.addElement(tag);
                                        }
                                }
                        }
                }
                return v;
        }

        public Enumeration getAttributes()
        {
                return m_tagAttribs.getNames();
        }

        void addAttribute(String attrName, String attrValue)
        {
                m_tagAttribs.set(attrName, attrValue);
        }

		public TagAttributes getAttribs()
		{
			    // Returns the live table, so changes made through it change this tag.
			    return m_tagAttribs;
		}
		
		public String getTextContents()
        {
                return m_strTextContents;
        }
        public String getName()
        {
                return m_strName;
        }

        public Vector getSubTagsWithNames(Vector names)
        {
                Vector v = getSubTags();
                // Walks backwards so removeElementAt does not shift entries not yet checked.
                for (int i = v.count() - 1; i > -1; i--)
                {
                        Tag t = (Tag)v.elementAt(i);
                        if (!names.contains(t.getName()))
                        {
                                v.removeElementAt(i);
                        }
                }
                return v;
        }

        void setName(String _name)
        {
                m_strName = _name;
                // Keeps the attribute table's tag name in step, for getRequired's error message.
                m_tagAttribs.setTagName(m_strName);
        }
        void setTextContents(String strContents)
      	 {
                m_strTextContents = strContents;
        }
        public void addSubItem(Object obj)
   	{
                m_subitems.addElement(obj);
        }
        public boolean isEndTag()
   	{
                return m_bIsEndTag;
        }
        public boolean isTextOnlyTag()
   	{
                return m_bIsTextOnlyTag;
        }

        public Vector getSubItems()
        {
                // Returns the live list, not a copy.
                return m_subitems;
        }
        public boolean hasEndTag()
        {
                return m_bHasEndTag;
        }
        void  isEndTag(boolean b)
   	{
                m_bIsEndTag = b;
        }

        /**
         * Returns true if the tag has sub items.
         */

        public boolean hasSubItems()
        {
                // Text items count too, so a tag with only text still returns true.
                if (m_subitems.size() > 0)
						return true;
				return false;
        }

        void hasEndTag(boolean b)
        {
                m_bHasEndTag = b;
        }
        void  isTextOnlyTag(boolean b)
   	{
                m_bIsTextOnlyTag = b;
        }
}
