/*
 * Splits expression text into tokens with a StreamTokenizer and allows peeking one token ahead.
 * lookAhead reads and stores a token, and the next read returns that stored token before pulling
 * more input.
 */
package cydarex.util.template;

import cydarex.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.nio.charset.StandardCharsets;

/**
  * This class converts an input stream into a sequence of tokens
  * for use in parsing the various expressions.
  */
class ExpressionLexer {

    private InputStream m_stream;
    private StreamTokenizer m_lexer;
    private Token m_lookAhead;

    public ExpressionLexer(String theText) {

        // The text is encoded as UTF-8 to match the reader's decoding in the other constructor.
        this( new ByteArrayInputStream(theText.getBytes(StandardCharsets.UTF_8)) );
    } // ExpressionLexer()
    
    public ExpressionLexer(InputStream theStream) {

        m_stream = theStream;
        m_lexer = new StreamTokenizer( new InputStreamReader(theStream, StandardCharsets.UTF_8) );
        m_lexer.eolIsSignificant(false);
        // By default StreamTokenizer treats '/' as the start of a comment; making it ordinary
        // returns it as a single-character token.
        m_lexer.ordinaryChar('/');
        // Dots count as word characters, so a.b reads as one word token.
        m_lexer.wordChars('.','.');
        m_lexer.quoteChar('\'');
        m_lexer.quoteChar('"');
    } // ExpressionLexer()
    
    public Token read()
    throws ExpressionException {

        if (m_lookAhead != null) {
            Token theToken = m_lookAhead;
            m_lookAhead = null;
            return theToken;
        } // if
        int nType = 0;
        try {
            nType = m_lexer.nextToken();
        } // try
        catch (IOException ioe) {
            // not expected when reading tokens from a string
            Assert.fail("Unexpected IO exception occurred while reading tokens "+
                "from string.");
        }
        // The tokenizer is passed while it still holds this token's value, because the next
        // nextToken call overwrites it.
        Token theToken = new Token(nType,m_lexer);
        return theToken;
    } // read()
    
    public Token lookAhead()
    throws ExpressionException {

        if (m_lookAhead == null)
            m_lookAhead = read();
        return m_lookAhead;
    } // lookAhead()
    
} // ExpressionLexer
