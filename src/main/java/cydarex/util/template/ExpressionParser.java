/*
 * Evaluates a template expression string directly to a value, without building a tree.
 * resolveExpression creates one lexer and hands it down a chain of methods, from expression
 * through logicalOR, logicalAND, logicalNOT, comparison, additive and multiplicative to primary.
 * Each level calls the next tighter one for its operands and loops while the lookahead is one of
 * its own operators, so operators at the same level group left to right. Every method shares the
 * lexer by peeking with lookAhead and consuming with read. Bare names are looked up in the runtime
 * context's symbol table, and a name followed by '(' is called through the registered function
 * libraries.
 */
package cydarex.util.template;

import cydarex.util.TypeConversionException;
import cydarex.util.TypelessValue;

import netscape.util.Enumeration;
import netscape.util.Hashtable;
import netscape.util.Vector;

/**
 * The ExpressionParser class does the parsing and resolving of a
 * string expression thrown at it.
 * <p>
 * The general parsing structure:
 * <pre>
 *  expression:   logicalOR ('&' logicalOR)*
 *  logicalOR:    logicalAND ('OR' logicalAND)*
 *  logicalAND:   logicalNOT ('AND' logicalNOT)*
 *  logicalNOT:   ('NOT')* comparison
 *  comparison:   additive ( [< <= > >= == <>] additive)*
 *  additive      multiplicative ([+ -] multiplicative)*
 *  multiplicative: primary ( [* /] primary)*
 *  primary       factor | '(' expression ')'
 *  </pre>
 * 
 */

public class ExpressionParser {
  /**
   * Passed to every function call and used to read bare names from the symbol table.
   */
  protected TemplateRuntimeContext m_runtimeContext;
  /**
   * Keyed by the uppercased library name, so adding a library whose name differs only in case
   * replaces the earlier one.
   */
  private Hashtable m_functionLibs = new Hashtable(); 
  /**
   * Static, so a single instance of each built-in library is shared by every parser.
   */
  private static FunctionLibrary m_libString = new StringFunctionLibrary();
  private static FunctionLibrary m_libRuntime = new RuntimeFunctionLibrary();

  /**
   * Remove all the function libraries from the parser.
   */
  public void removeAllFunctionLibraries() {
    // This also drops the two built-in libraries, so every later function call fails with
    // ERR_FUNCTION_NOT_FOUND until a library is added again.
    m_functionLibs.clear();
  }
  /**
   * Resolve an expression, doing all parses and computations
   * @param strExpression a string containing the expression
   * @exception ExpressionException thrown when expression not valid
   */

  public String resolveExpression(String strExpression) throws ExpressionException {
    ExpressionLexer lexer = new ExpressionLexer(strExpression);
    try {
      TypelessValue resultValue = expression(lexer);
      Token lookAhead = lexer.lookAhead();
      // The whole string must be consumed; for "1)" the parse stops before the ')' and that
      // leftover token is reported here.
      if (lookAhead.getType() != Token.EOF) {
        throw new ExpressionException(ExpressionException.ERR_INVALID_TOKEN,
          "Unexpected token '" + lookAhead.getValue().asString() +
          "' found at the end of the expression.");
      }
      return resultValue.asString();
    } catch(ExpressionException ee) {
      // The same exception is rethrown after the full expression text is added to its diagnostics,
      // including errors raised by function calls.
      ee.addDiagnostics("Expression: " + strExpression);
      throw ee;
    }
  }
  /**
   * Comparisons chain left to right: the boolean produced by one comparison becomes the left
   * operand of the next, so "a < b < c" compares the result of "a < b" with c.
   */
  private TypelessValue comparison(ExpressionLexer lexer) throws ExpressionException {
    TypelessValue leftSide = additive(lexer);
    int nextTokenType = lexer.lookAhead().getType();
    int nResult;

    loop:
      do {
        // This first switch only decides whether the lookahead is a comparison operator; any other
        // token ends the loop.
        switch(nextTokenType) {
          case Token.LT:
          case Token.LTE:
          case Token.GT:
          case Token.GTE:
          case Token.EQ:
          case Token.NEQ:
            break;
          default:
          break loop;
        }
        
        // Consumes the operator; nextTokenType still holds it for the second switch below.
        lexer.read();
        TypelessValue rightSide = additive(lexer);
        try {
          nResult = leftSide.compareTo(rightSide);
        } catch(TypeConversionException tce) {
          throw new ExpressionException(ExpressionException.ERR_TYPE_CONVERSION,
                            "Illegal attempt to compare the values '" +
                            leftSide.asString() + "' and '" + rightSide.asString() +
                            "' (their types are incompatible).");
        }
        boolean bResult;
        switch(nextTokenType) {
          case Token.LT:
            bResult = (nResult < 0);
            break;
          case Token.LTE:
            bResult = (nResult <= 0);
            break;
          case Token.GT:
            bResult = (nResult > 0);
            break;
          case Token.GTE:
            bResult = (nResult >= 0);
            break;
          case Token.EQ:
            bResult = (nResult == 0);
            break;
          case Token.NEQ:
            bResult = (nResult != 0);
            break;
          // Never taken, because the first switch already limited nextTokenType to the six
          // operators; it only gives bResult a definite value.
          default:
            bResult = false;
        }
        leftSide = new TypelessValue(bResult);
        // Refreshed so the next pass can see another comparison operator.
        nextTokenType = lexer.lookAhead().getType();

      } while (true);

    return leftSide;
  }
  /**
   * Parses comma-separated arguments into vecArgs but leaves the closing ')' for primary to check
   * and consume. "f()" adds nothing, and a ',' directly before ')' is consumed without adding an
   * argument.
   */
  private void arglist(String strFunction, ExpressionLexer lexer, Vector vecArgs)
    throws ExpressionException {
      
    Token lookAhead = lexer.lookAhead();

    // Stopping on EOF lets primary report the missing ')' rather than looping forever.
    while (lookAhead.getType() != ')' && lookAhead.getType() != Token.EOF) {
      vecArgs.addElement(expression(lexer));
      
      lookAhead = lexer.lookAhead();
      if (lookAhead.getType() != ')') {
        // After an argument only ',' or ')' may follow; for "f(1 2)" the 2 triggers this error.
        if (lookAhead.getType() != ',') {
          throw new ExpressionException(ExpressionException.ERR_MISSING_COMMA, 
            "Expected comma (,) was not found in call to function '" + strFunction + "'.");
        }
        lexer.read();
      }
      
      lookAhead = lexer.lookAhead();
    } 
  }
  public ExpressionParser(TemplateRuntimeContext context) {
    m_runtimeContext = context;
    // Registered in this order; a library added later under the same name replaces the built-in
    // one.
    addFunctionLibrary(m_libRuntime);
    addFunctionLibrary(m_libString);
  }
  private TypelessValue logicalNOT(ExpressionLexer lexer) throws ExpressionException {
    boolean bNot = false;
    // Only the parity of NOT matters: "NOT NOT x" cancels out and returns x unchanged, not
    // converted to a boolean.
    while (lexer.lookAhead().getType() == Token.NOT) {
      bNot = !bNot;
      lexer.read();
    }
    TypelessValue val = comparison(lexer);
    if (bNot) {
       // Negation goes through a numeric conversion, so a value with no numeric form fails here
       // with ERR_TYPE_CONVERSION.
       boolean bVal = !(TypelessValue.numberToBoolean(convertToNumber(val)));
       val = new TypelessValue(bVal);
    }
    return val;
  }
  private TypelessValue logicalAND(ExpressionLexer lexer) throws ExpressionException {
    TypelessValue val = logicalNOT(lexer);
    while (lexer.lookAhead().getType() == Token.AND) {
      lexer.read();
      TypelessValue temp = logicalNOT(lexer);
      boolean bVal;
      try {
        // Java's && skips temp.asBoolean() when val is false, so a non-boolean right operand
        // raises no error in that case.
        bVal = val.asBoolean() && temp.asBoolean();
      } catch(TypeConversionException tce) {
        throw (new ExpressionException(ExpressionException.ERR_TYPE_CONVERSION,
          "Illegal attempt to convert the values '" + 
          val.asString() + "' and '" + temp.asString() + 
          "' to boolean. One of these values is not a valid boolean."));
      }
      val = new TypelessValue(bVal);
    }
    return val;
  }
  protected TypelessValue callFunction(String strName, Vector vecArgs) 
    throws ExpressionException {
     
    Function func = null;
    // Libraries are searched in the table's enumeration order, and the first that defines the name
    // wins; each library matches the function name regardless of case.
    Enumeration enumeration = m_functionLibs.elements();
    while (enumeration.hasMoreElements()) {
      FunctionLibrary lib = (FunctionLibrary)enumeration.nextElement();
      if ((func = lib.lookupFunction(strName)) != null) {
        break;
      }
    }
    if (func == null) {
      throw (new ExpressionException(ExpressionException.ERR_FUNCTION_NOT_FOUND,
        "The function named '" + strName + "' was not found."));
    }
    // call checks the argument count and types before running the function; its
    // FunctionCallException is an ExpressionException and propagates unchanged.
    return func.call(m_runtimeContext, vecArgs);
  }
  /**
   * Remove a library from the list of libraries used for function lookup.
   * @param strName the name of the library to remove
   */
  public void removeFunctionLibrary(String strName) {
    // Uppercased to match the key form used by addFunctionLibrary.
    m_functionLibs.remove(strName.toUpperCase());
  }
  /**
   * '&' binds loosest of all, so both sides are fully evaluated first; "1 + 2 & x" adds 1 and 2,
   * then appends x's string form.
   */
  private TypelessValue expression(ExpressionLexer lexer) throws ExpressionException {
    TypelessValue val = logicalOR(lexer);
    while (lexer.lookAhead().getType() == '&') {
      lexer.read();
      String strValue = val.asString().concat(
        logicalOR(lexer).asString());
      val = new TypelessValue(strValue);
    }
    return val;
  }
  /**
   * Wraps the conversion failure in an ExpressionException that quotes the offending value.
   */
  private double convertToNumber(TypelessValue val) throws ExpressionException {
    try {
      return val.asReal();
    } catch(TypeConversionException tce) {
      throw new ExpressionException(
                 ExpressionException.ERR_TYPE_CONVERSION,
                 "Error attempting to convert the value '" +
                 val.asString() + "' to a number");
    }
  }
  /**
   * Add a library to the list of libraries used for function lookup.
   * @param lib a new library to add
   */
  public void addFunctionLibrary(FunctionLibrary lib) {
    m_functionLibs.put(lib.getName().toUpperCase(), lib);
  }
  private TypelessValue primary(ExpressionLexer lexer) throws ExpressionException {
    Token lookAhead = lexer.lookAhead();
    switch(lookAhead.getType()) {
      case Token.EOF:
        throw (new ExpressionException(ExpressionException.ERR_MISSING_END_PAREN,
          "Expression is incomplete (check for unmatched parentheses)."));
      case Token.NAME:
        // variable or function name
        TypelessValue id = lexer.read().getValue();
        if (lexer.lookAhead().getType() == '(') {
          // this is a function call
          lexer.read();
          Vector vecArgs = new Vector();
          arglist(id.asString(), lexer, vecArgs);
          if (lexer.lookAhead().getType() != ')') {
            throw new ExpressionException(ExpressionException.ERR_MISSING_END_PAREN,
              "Expected end parentheses ')' was not found for function '" +
              id.asString() + "'.");
          }
          // Consumes the ')' that arglist left in place.
          lexer.read();
          return callFunction(id.asString(), vecArgs);
        } else {
          // these are values coming from the symbol table
          try {
            // The symbol's value is always wrapped as a string, whatever its text looks like.
            return new TypelessValue(m_runtimeContext.getSymbolTable().getStringRequired(id.asString()));
          } catch(SymbolTableException ste) {
            // Only the first diagnostic line of the symbol-table error is carried over, together
            // with its error number.
            throw new ExpressionException(ste.getErrorNumber(),
                                          (String)ste.getDiagnostics().firstElement());
          }
        }
      case Token.STRING:
        // quoted string
        StringBuffer buf = new StringBuffer();
        buf.append(lexer.read().getValue().asString());
        // next fetch all the non-quoted tokens sep by quotes
        while (lexer.lookAhead().getType() == Token.STRING) {
          Token token = lexer.read();
          buf.append(token.getQuoteChar());
          buf.append(token.getValue().asString());
        }
        return new TypelessValue(new String(buf));
      case '+':
        lexer.read();
        // A unary plus still forces numeric conversion, so a non-numeric operand fails here.
        return new TypelessValue(convertToNumber(primary(lexer)));
      case '-':
        lexer.read();
        // The sign applies to a single primary, so "-2 * 3" negates 2 before multiplying.
        return new TypelessValue(-convertToNumber(primary(lexer)));
      case Token.NUMBER:
        // number
        return lexer.read().getValue();
      case '(':
        lexer.read();
        // Parsing restarts at the loosest level, so any operator, including '&', is allowed inside
        // parentheses.
        TypelessValue val = expression(lexer);
        if (lexer.lookAhead().getType() != ')') {
          throw new ExpressionException(ExpressionException.ERR_MISSING_END_PAREN,
            "Expected end parentheses ')' was not found.");
        }
        lexer.read();
        return val;
      default:
        // The token type is shown as a single character in the message.
        String strBad = String.valueOf((char)lookAhead.getType());
        throw new ExpressionException(ExpressionException.ERR_INVALID_TOKEN,
          "Unexpected token '" + strBad + "' found while parsing expression.");
    }
  }
  private TypelessValue logicalOR(ExpressionLexer lexer) throws ExpressionException {
    TypelessValue val = logicalAND(lexer);
    while (lexer.lookAhead().getType() == Token.OR) {
      lexer.read();
      TypelessValue temp = logicalAND(lexer);
      boolean bVal;
      try {
        // Java's || skips temp.asBoolean() when val is already true, so a non-boolean right
        // operand raises no error then.
        bVal = val.asBoolean() || temp.asBoolean();
      } catch(TypeConversionException tce) {
        throw (new ExpressionException(ExpressionException.ERR_TYPE_CONVERSION,
                "Illegal attempt to convert the values '" + 
                val.asString() + "' and '" + temp.asString() + 
                "' to boolean. One of these values is not a valid boolean."));
      }
      val = new TypelessValue(bVal);
    }
    return val;
  }
  private TypelessValue multiplicative(ExpressionLexer lexer) throws ExpressionException {
    // Left-associative: "8 / 2 / 2" computes (8/2)/2 = 2.
    TypelessValue val = primary(lexer);
    double dbl;
    
    tokenLoop:
      do {
        switch(lexer.lookAhead().getType()) {
          case '*':
            lexer.read();
            dbl = convertToNumber(val) *
              convertToNumber(primary(lexer));
            val = new TypelessValue(dbl);
            break;
          case '/':
            lexer.read();
            // For '/', the right operand is parsed and converted before the left one, unlike '*',
            // which converts the left operand first.
            double dbl2 = convertToNumber(primary(lexer));
            // Only an exact zero divisor is rejected; the left operand is never converted in that
            // case.
            if (dbl2 != 0) {
              dbl = convertToNumber(val) / dbl2;
            } else {
              throw new ExpressionException(ExpressionException.ERR_DIVIDE_BY_ZERO,
                "Attempted to divide '" + val.asString() + "' by zero.");
            }
            val = new TypelessValue(dbl);
            break;
          default:
            break tokenLoop;
        }
    } while (true);
    
    return val;
  }
  private TypelessValue additive(ExpressionLexer lexer) throws ExpressionException {
    // Results are always numbers, so '+' never joins strings; "10 - 3 - 2" gives (10-3)-2 = 5.
    TypelessValue val = multiplicative(lexer);
    double dbl;
    
    tokenLoop:
      do {
        switch(lexer.lookAhead().getType()) {
          case '+':
            lexer.read();
            dbl = convertToNumber(val) +
              convertToNumber(multiplicative(lexer));
            val = new TypelessValue(dbl);
            break;
          case '-':
            lexer.read();
            dbl = convertToNumber(val) -
              convertToNumber(multiplicative(lexer));
            val = new TypelessValue(dbl);
            break;
          default:
            break tokenLoop;
        }
      } while (true);
      
    return val;
  }
}
