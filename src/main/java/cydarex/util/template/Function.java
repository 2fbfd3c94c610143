package cydarex.util.template;

import cydarex.util.Assert;
import cydarex.util.TypeConversionException;
import cydarex.util.TypelessValue;

import netscape.util.Vector;

/**
 * Function is the general abstract base class for all functions to be
 * called in the expression evaluator. All functions must be subclassed
 * from this.
 * <p>
 * All functions have a defined set of arguments that are verified before
 * the function is called. The argument types are the ARG_ constants.
 *
 */
public abstract class Function {
  public static final int ARG_NONE = -1;
  public static final int ARG_ANY = 0;
  public static final int ARG_STRING = 1;
  public static final int ARG_NUMBER = 2;
  public static final int ARG_POSITIVE = 3;
  public static final int ARG_POSITIVE_NZ = 4;

  FunctionInfo m_functionInfo; // information about this function
  /**
   * Worker method to be defined in all subclasses
   *
   *
   */
  public TypelessValue doIt(Vector vec) throws FunctionCallException {
    return new TypelessValue("");
  }
  /**
   * Check to see if an argument is of the correct type
   *
   *
   */
  protected boolean checkArgument(TypelessValue arg, int nType) {
    boolean bRet;
    try {
      switch(nType) {
        case ARG_NONE:
          // Reached when an argument falls in a slot that FunctionInfo declared as ARG_NONE.
          Assert.fail("Internal: mismatched argument type info");
          break;
        case ARG_ANY:
          break;
        case ARG_STRING:
          break;
        case ARG_NUMBER:
          arg.asReal();
          break;
        case ARG_POSITIVE:
          // ARG_POSITIVE allows zero. ARG_POSITIVE_NZ below requires a value strictly greater than
          // zero.
          if (arg.asReal() < 0) {
            throw new TypeConversionException("");
          }
          break;
        case ARG_POSITIVE_NZ:
          if (arg.asReal() <= 0) {
            throw new TypeConversionException("");
          }
          break;
        default:
          Assert.fail("Internal: unknown argument type");
          break;
      }
      bRet = true;
    } catch (TypeConversionException tce) {
      bRet = false;
    }
    return bRet;
  }
  /**
   * Construct the defined function with arguments in the proper order
   *
   *
   */
  public Function(FunctionInfo fi) {
    m_functionInfo = fi;
  }
  /**
   * Get a specified argument as a String ready to do work on
   * @param vec vector of TypelessValues representing the arguments
   * @param nIndex index that specifies the proper argument
   */
  protected String getArgumentAsString(Vector vec, int nIndex) {
    return (((TypelessValue) vec.elementAt(nIndex)).asString());
  }
  /**
   * Check all arguments against the required types for this guy and
   * throw exceptions if anything is amiss.
   *
   *
   */
  private void checkArguments(Vector vec) throws FunctionCallException {

    // ensure the correct number of arguments
    int nArgs = vec.count();
    if (nArgs < m_functionInfo.m_nNumRequired) {
      throw (new FunctionCallException(FunctionCallException.ERR_TOO_FEW_ARGS,
                                       String.valueOf(nArgs) + " arguments were passed to function '" +
                                       m_functionInfo.m_strName + "' (" + String.valueOf(m_functionInfo.m_nNumRequired) +
                                       " arguments are required).")
            );
    }
    // The upper limit applies only to functions without optional arguments.
    if (!m_functionInfo.m_bHasOptional && nArgs > m_functionInfo.m_nNumRequired) {
      throw (new FunctionCallException(FunctionCallException.ERR_TOO_MANY_ARGS,
                                       String.valueOf(nArgs) + " arguments were passed to function '" +
                                       m_functionInfo.m_strName + "' (" + String.valueOf(m_functionInfo.m_nNumRequired) +
                                       " arguments are required). ")
            );
    }
    // check each argument against defined types
    for (int i = 0, nArgCount = Math.min(nArgs, FunctionInfo.MAX_DEFINED_ARGS) ; i < nArgCount ; i++) {
      // Only the first MAX_DEFINED_ARGS (4) arguments are type-checked. Later optional arguments
      // pass unchecked.
      if (!checkArgument((TypelessValue) vec.elementAt(i),
                         m_functionInfo.m_enTypes[i])) {
        throw (new FunctionCallException(FunctionCallException.ERR_INVALID_ARG_TYPE,
                                         "Argument number " + String.valueOf(i + 1) + " of function " +
                                         m_functionInfo.m_strName + " is not of the correct type")
              );
      }
    }
  }
  /**
   * Get a specified argument as a boolean ready to do work on
   * @param vec vector of TypelessValues representing the arguments
   * @param nIndex index that specifies the proper argument
   */
  protected boolean getArgumentAsBoolean(Vector vec, int nIndex) {
    // A failed conversion yields false instead of throwing, so callers depend on checkArguments
    // having run first.
    try {
      return ((TypelessValue) vec.elementAt(nIndex)).asBoolean();
    } catch (TypeConversionException tce) {
      return false;
    }
  }
  /**
   * External interface called in expression evaluator to invoke a function.
   * @param context the runtime context
   * @param vec a vector representing the arguments to be passed
   *
   * use of a vector for argument passing allows us to define any number
   * of different kinds of arguments and do the type checking correctly
   *
   */
  TypelessValue call(TemplateRuntimeContext context,
                     Vector vec) throws FunctionCallException {
    // Validation runs before the worker, so doIt sees a checked argument count and types.
    checkArguments(vec);
    return doItWithContext(context, vec);
  }
  /**
   * Return the name of this function.
   *
   */
  String getName() {
    return m_functionInfo.m_strName;
  }
  /**
   * Get a specified argument as a number ready to do work on
   * @param vec vector of TypelessValues representing the arguments
   * @param nIndex index that specifies the proper argument
   */
  protected double getArgumentAsReal(Vector vec, int nIndex) {
    try {
      return ((TypelessValue) vec.elementAt(nIndex)).asReal();
    } catch (TypeConversionException tce) {
      // A failed conversion yields 0 instead of throwing.
      return 0;
    }
  }
  public TypelessValue doItWithContext(TemplateRuntimeContext context,
                                       Vector vec) throws FunctionCallException {
    return doIt(vec);
  }
}
