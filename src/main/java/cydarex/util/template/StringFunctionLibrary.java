/*
 * Builds the string function library, registering one instance of each string function class when
 * the library is constructed.
 */
package cydarex.util.template;

public class StringFunctionLibrary extends FunctionLibrary
{
	/**
	 * Passed to the FunctionLibrary constructor as this library's name.
	 */
	final public static String NAME = "StringLibrary";

	public StringFunctionLibrary()
	{
		super(NAME);

		addFunction(new ChrFunction());
		addFunction(new CompareFunction());
		addFunction(new CompareNoCaseFunction());
		addFunction(new FindFunction());
		addFunction(new FindNoCaseFunction());
		addFunction(new LTrimFunction());
		addFunction(new RTrimFunction());
		addFunction(new TrimFunction());
		addFunction(new LCaseFunction());
		addFunction(new UCaseFunction());
		addFunction(new LenFunction());
		addFunction(new LeftFunction());
		addFunction(new RightFunction());
		addFunction(new MidFunction());
		addFunction(new RepeatStringFunction());
	}
}
