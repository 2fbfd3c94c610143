package cydarex.util.template;

import java.nio.CharBuffer;

import netscape.util.Vector;

/**
  * This is an expression filter built using a finite-state machine (FSM).
  */
public class DollarExpressionFilter implements ExpressionFilter {

    static {
        // m_lexTable has no initializer of its own. Adding one would overwrite the table built
        // here, because this block runs first.
        genStateDiagram();
    }

	private static final int TEXT = 0;
	private static final int DELIM = 1;
	private static final int CODE = 2;
	private static final int SYMBOL = 3;
	private static final int EXPR = 4;
	private static final int QUOTE = 5;
	private static final int STOP = 6;
	
	private static final int C_SYMBOL = 0;
	private static final int C_DELIM = 1;
	private static final int C_BEGIN_EXPR = 2;
	private static final int C_END_EXPR = 3;
	private static final int C_QUOTE = 4;
	private static final int C_OTHER = 5;
	private static final int C_EOF = 6;
	
	/**
	 * Action bits are combined per table cell. A_TEXT_$C is A_TEXT|A_TEXT_$, which appends '$' and
	 * then the current character.
	 */
	static final int A_NONE = 0;
	static final int A_TEXT = 1;
	static final int A_TEXT_$ = 2;
	static final int A_TEXT_$$ = 4;
	static final int A_TEXT_E = 8;
	static final int A_SYMBOL = 0x10;
	static final int A_EXPR = 0x20;
	static final int O_TEXT = 0x40;
	static final int O_SYMBOL = 0x80;
	static final int O_EXPR = 0x100;
	
	static final int A_TEXT_$C = 3;
	static final int A_TEXT_$$C = 5;
	static final int AO_TEXT_$ = A_TEXT_$ | O_TEXT;
	static final int AO_TEXT_$$ = A_TEXT_$$ | O_TEXT;
	static final int AO_TEXT_E = A_TEXT_E | O_TEXT;
	static final int O_TXT_A_SYM = A_SYMBOL | O_TEXT;
	static final int O_SYM_A_TXT = A_TEXT | O_SYMBOL;
	
	private static final int ACTION = 0;
	private static final int STATE = 1;

	/**
	 * Indexed as [state][char type], giving {action, next state}. There is no row for STOP.
	 */
	private static int[][][] m_lexTable;
	
	// genStateDiagram() initializes an array describing the lexical
	// state machine.  For each current state and character input, there
	// is an action and a new state.
	private static void genStateDiagram()
	{
		// In CODE, another '$' emits one literal '$', so "$$$a" gives text "$" and symbol "a". In
		// SYMBOL, a '$' ends the symbol, so "$$a$$b" gives two symbols. Inside quotes, '}' does
		// not end the expression. An unterminated "$${x" is emitted as the text "$${x".
		m_lexTable = new int[][][] {
		// TEXT
		{
			// ACTION, STATE
			{ A_TEXT,   TEXT    },  		// C_SYMBOL
			{ A_NONE,   DELIM   },  		// C_DELIM ($)
			{ A_TEXT,   TEXT    },  		// C_BEGIN_EXPR ( { )
			{ A_TEXT,   TEXT    },  		// C_END_EXPR ( } )
			{ A_TEXT,   TEXT    },  		// C_QUOTE
			{ A_TEXT,   TEXT    },  		// C_OTHER
			{ O_TEXT,   STOP    }  			// C_EOF
		},
		// DELIM
		{
			{ A_TEXT_$C,		TEXT     }, // C_SYMBOL
			{ A_NONE,			CODE     }, // C_DELIM ($)
			{ A_TEXT_$C,		TEXT     }, // C_BEGIN_EXPR ( { )
			{ A_TEXT_$C,		TEXT     }, // C_END_EXPR ( } )
			{ A_TEXT_$C,		TEXT     }, // C_QUOTE
			{ A_TEXT_$C,		TEXT     }, // C_OTHER
			{ AO_TEXT_$,		STOP     }  // C_EOF
		},
		// CODE
		{
			{ O_TXT_A_SYM,	SYMBOL   }, // C_SYMBOL
			{ A_TEXT_$,		CODE     }, // C_DELIM ($)
			{ O_TEXT,		EXPR     }, // C_BEGIN_EXPR ( { )
			{ A_TEXT_$$C,	TEXT     }, // C_END_EXPR ( } )
			{ A_TEXT_$$C,	TEXT     }, // C_QUOTE
			{ A_TEXT_$$C,	TEXT     }, // C_OTHER
			{ AO_TEXT_$$,	STOP     }  // C_EOF
		},
		// SYMBOL
		{
			{ A_SYMBOL,		SYMBOL   }, // C_SYMBOL
			{ O_SYMBOL,		DELIM    }, // C_DELIM ($)
			{ O_SYM_A_TXT,	TEXT     }, // C_BEGIN_EXPR ( { )
			{ O_SYM_A_TXT,	TEXT     }, // C_END_EXPR ( } )
			{ O_SYM_A_TXT,	TEXT     }, // C_QUOTE
			{ O_SYM_A_TXT,	TEXT     }, // C_OTHER
			{ O_SYMBOL,		STOP     }  // C_EOF
		},
		// EXPR
		{
			{ A_EXPR,		EXPR     }, // C_SYMBOL
			{ A_EXPR,		EXPR     }, // C_DELIM ($)
			{ A_EXPR,		EXPR     }, // C_BEGIN_EXPR ( { )
			{ O_EXPR,		TEXT     }, // C_END_EXPR ( } )
			{ A_EXPR,		QUOTE    }, // C_QUOTE
			{ A_EXPR,		EXPR     }, // C_OTHER
			{ AO_TEXT_E,	STOP     }  // C_EOF
		},
		// QUOTE
		{
			{ A_EXPR,		QUOTE    }, // C_SYMBOL
			{ A_EXPR,		QUOTE    }, // C_DELIM ($)
			{ A_EXPR,		QUOTE    }, // C_BEGIN_EXPR ( { )
			{ A_EXPR,		QUOTE    }, // C_END_EXPR ( } )
			{ A_EXPR,		EXPR     }, // C_QUOTE
			{ A_EXPR,		QUOTE    }, // C_OTHER
			{ AO_TEXT_E,	STOP     }  // C_EOF
		}
		}; // m_lexTable
	} // genStateDiagram()
	
	// getCharType() converts the character to the appropriate character
	// type constant
	private int getCharType(int chCurrent)
	{
		// '$' must be tested first because isJavaLetterOrDigit accepts it. '_' and '.' also count
		// as symbol characters.
		if (chCurrent == '$')
			return C_DELIM;
		else if (	Character.isJavaLetterOrDigit(	(char)chCurrent	) ||
					(chCurrent == '.'))
		{
			return C_SYMBOL;
		}
		else if (	chCurrent == '{')
		{
			return C_BEGIN_EXPR;
		}
		else if (	chCurrent == '}')
		{
			return C_END_EXPR;
		}
		else if (	chCurrent == '\'')
		{
			return C_QUOTE;
		}
		else if (	chCurrent == -1)
		{
			return C_EOF;
		}
		else
		{
			return C_OTHER;
		}
	} // getCharType

/**
 * "x $$name!" gives ["x ", ExpressionText(name), "!"]. A lone '$' followed by anything else stays
 * as text.
 */
public Vector seekExpressionsInText(String theText) 
	{
		// create the filter context to store our values
		ExpressionFilterContext ctx = new ExpressionFilterContext();
		// create a "breakdown" of the string
		CharBuffer reader = CharBuffer.wrap(theText);
		int chCurrent;
		int nState = TEXT;
		for (;;) {
			chCurrent = reader.hasRemaining() ? reader.get() : -1;
			int nCharType = getCharType(chCurrent);
			int[] lexAction = m_lexTable[nState][nCharType];
			ctx.performAction( lexAction[ACTION], chCurrent );
			nState = lexAction[STATE];
			// Every EOF cell leads to STOP, which has no row, so the loop must end on EOF before
			// the next table lookup.
			if (chCurrent == -1) // EOF
				break;
		} // for
		return ctx.getItems();
	} // DollarExpressionFilter.seekExpressionsInText()

} // DollarExpressionFilter
