package cydarex.util.template;

import cydarex.util.TypelessValue;

import java.io.StreamTokenizer;

import netscape.util.Hashtable;

/**
 * Description of a part of the expression. This is either an operator, '(', 
 * ',', etc., or a name, string, or number value. This class provides the role
 * of a lexeme for the expression parsing stage before actual parsing occurs.
 *
 * @see cydarex.util.template.ExpressionParser
 */   
class Token {
    /**
     * @return char The quote character used to indicate this is a string (0x22 or 0x27).
     */
    public char getQuoteChar() {
        // Holds 0 for any token that is not a STRING, since the field is set only in the quote
        // case.
        return m_cQuote;
    }

    /**
     * @return TypelessValue The value of the token if it is a name, string, or number;
     * otherwise the token type as a character ("-1" for EOF).
     */
    public TypelessValue getValue() {
        // Only NAME, STRING and NUMBER tokens get a value in the constructor. For the others the
        // value is built here on first use and kept.
        if (m_value == null) {
            // Names, strings and numbers already have a value set; build one from the type:
            if (m_enType == Token.EOF) {
                // EOF is -1, which has no usable char form, so the fixed text "-1" is used.
                m_value = new TypelessValue("-1");
            }
            else {
                // For single-character tokens this gives the character itself, for example "+".
                // For word operators it gives the character whose code is the type, for example
                // code 1 for LT, not the word "LT".
                m_value = new TypelessValue(String.valueOf((char)m_enType));
            }
        }
        return m_value;
    }

    /**
     * Appends text to the existing value of the token.
     */
    public void appendToValue(String strToAppend) {
        // For an operator token the starting value is the one getValue builds from the type.
        TypelessValue curValue = getValue();
        m_value = new TypelessValue(curValue.asString() + strToAppend);
    }

    /**
     * Constructor for the Token class.
     *
     * @param st_ttype The result of StreamTokenizer.nextToken().
     * @param st StreamTokenizer that has a parsable syntax set in preparation for parsing the expression for the MetaHTML-expression syntax.
     * @exception ExpressionException Thrown when certain characters are encountered in the expression string.
     */
    public Token(int st_ttype, StreamTokenizer st) 
        throws ExpressionException
    {
        // What we pass in indicates how we set up the Token object.
        Integer ipType;

        switch (st_ttype) {
            case StreamTokenizer.TT_EOF:
                m_enType = Token.EOF;
                break;
                
            case StreamTokenizer.TT_WORD:
                // Word tokens could be logical operators or names of values.
                // First, check the lookup table to see if the word is an
                // operator. If the token is not found in the operator table
                // it is a name:
                ipType = lookupOperator(st.sval);
                // Operator words match case-insensitively, so "and" and "And" both become AND.
                // None of these words can ever be a NAME.
                if (ipType != null) {
                    m_enType = ipType.intValue();
                    break;
                }
                // Otherwise it's a name or a value:
                m_enType = Token.NAME;
                m_value = new TypelessValue(st.sval);
                break;

            case StreamTokenizer.TT_NUMBER:
                // Numbers are easy:
                m_enType = Token.NUMBER;
                // StreamTokenizer.nval is a double, so the token "3" is stored as the number 3.0.
                m_value = new TypelessValue(st.nval); 
                break;
            
            case '"':
            case '\'':
                // This is a string delimited with quotation marks:
                m_enType = Token.STRING;
                // StreamTokenizer reports a quoted string with the quote character as its type, so
                // the quote used is kept here.
                m_cQuote = (char)st_ttype;
                m_value = new TypelessValue(st.sval); 
                break;
                
            case '(':
            case ')':
            case '+':
            case '-':
            case '*':
            case '/':
            case '&':
            case ',':
                // These are single-character tokens:
                m_enType = st_ttype; 
                break;
                
            // Any other character, such as '<', '=' or '!', is rejected. Comparisons must be
            // written with the word operators, such as LT or EQ.
            default:
                // An unrecognized character has been found. All other characters are 
                // considered invalid. Spit out an error letting the user know what's 
                // going on:
                throw new ExpressionException(ExpressionException.ERR_INVALID_TOKEN,
                    "Unexpected token '" + String.valueOf((char)st_ttype) + 
                    "' found while parsing expression."
                );
        }
    }

    /**
     * Looks up a literal string in list of logical operators. Returns null if 
     * it is not found. This is used to distinguish between simple words and
     * words that are operators.
     *
     * @param word Literal word (token) found while processing the expression string.
     * @return Integer An integer representing the token as found in the static Hashtable.
     */
    static Integer lookupOperator(String word) {
        // The word is uppercased to match the uppercase keys of the lookup table.
        return (Integer)m_logicalOperators.get(word.toUpperCase());
    }

    /**
     * Returns the token type: one of the token type constants of this class,
     * or the character code for single-character tokens.
     */
    public int getType() {
        return m_enType;
    }

    /***** 
     * Private data 
     *****/

    // The type of the token. 
    private int m_enType;
  
    // Quote character used to delimit a string:
    private char m_cQuote;
    
    // The value of the token when we are dealing with a name, a string, or a 
    // number:
    private TypelessValue m_value;

    // Lookup table for all logical tokens that are not represented by a single
    // ASCII character:
    static Hashtable m_logicalOperators = new Hashtable();
    
    /***** 
     * Tokens 
     *****/

    // Token type for a parenthesis in the form of "(":
    static final int LP = '(';

    // Token type for a parenthesis in the form of ")":
    static final int RP = ')';

    // Token type for a comma separating list items:
    static final int COMMA = ',';

    // Token type for a plus character:
    static final int PLUS = '+';

    // Token type for a minus (hyphen) character:
    static final int MINUS = '-';

    // Token type for a multiplication character (asterisk):
    static final int MUL = '*';

    // Token type for a slash character:
    static final int DIV  = '/';

    // The character indicating concatenation:
    static final int CONCAT = '&';

    // Logical operator token types:
    static final int LT = 1;

    /**
     * The values 1 to 12 stay below the smallest character code used as a type ('&' is 38), so
     * word operators, NAME, STRING and NUMBER never collide with single-character types.
     */
    static final int LTE = 2;

    static final int GT = 3;

    static final int GTE = 4;

    static final int EQ = 5;

    static final int NEQ = 6;

    static final int AND = 7;

    static final int OR = 8;

    static final int NOT = 9;

    // Token type for a non-value type name such as a field name, etc.:
    static final int NAME = 10;

    // A token type for a string to indicate a literal string value:
    static final int STRING = 11;

    // A token type for a number to indicate a literal numeric value:
    static final int NUMBER = 12;

    // End-of-file token type:
    static final int EOF = (-1);

    ////////////////////////////////////////////////////
    //  Initialize lookup table used for tokens
    ////////////////////////////////////////////////////
    static {
        // The keys must stay uppercase because lookupOperator uppercases the word before looking
        // it up.
        m_logicalOperators.put("LT", new Integer(Token.LT));
        m_logicalOperators.put("LTE", new Integer(Token.LTE));
        m_logicalOperators.put("GT", new Integer(Token.GT));
        m_logicalOperators.put("GTE", new Integer(Token.GTE));
        m_logicalOperators.put("EQ", new Integer(Token.EQ));
        m_logicalOperators.put("NEQ", new Integer(Token.NEQ));
        m_logicalOperators.put("AND", new Integer(Token.AND));
        m_logicalOperators.put("OR", new Integer(Token.OR));
        m_logicalOperators.put("NOT", new Integer(Token.NOT));
    }
}
