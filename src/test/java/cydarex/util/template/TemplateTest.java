/*
 * Runs templates through a TemplateParser built on one SymbolTable, with the standard tags, a
 * DollarExpressionFilter for $$name and $${expression}, and one custom tag. It checks the text
 * written to a TemplateOutput, or the error number of the TemplateException thrown. run parses a
 * template given as a string, error returns the code a bad template raises, and the remaining
 * tests cover includes, custom tags, loops, text-only tags and the expression functions.
 */
package cydarex.util.template;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import org.junit.Test;

public class TemplateTest {

    /**
     * Writes the tag's content in upper case, its NAME attribute and the who symbol, separated by
     * slashes. The content reaches it with expressions already evaluated, so "hi $${1 + 1}"
     * arrives as "hi 2".
     */
    public static class UpperTag implements TemplateCustomTag {
        public void generate(TemplateRuntimeContext context, TagAttributes attributes, String content,
                             TemplateOutput output) throws TemplateException {
            output.write(content.toUpperCase() + "/" + attributes.get("NAME") + "/"
                         + context.getSymbolTable().getString("who"));
        }
    }

    /**
     * The same table backs the parser's context, so symbols set in a test or by SET are seen when
     * the template runs.
     */
    private final SymbolTable symbols = new SymbolTable();
    private final TemplateParser parser;

    public TemplateTest() throws Exception {
        TemplateRuntimeContext context = new TemplateRuntimeContext(symbols);
        parser = new TemplateParser(context, new DollarExpressionFilter(), new ExpressionParser(context));
        // false selects the attribute form of the standard tags, as in PARAM="x" VALUE="y"; the
        // text-only test uses true.
        parser.addStandardTags(false);
        parser.addCustomTag("UPPER", new UpperTag());
        symbols.set("who", "Ada");
    }

    private String run(String template) throws TemplateException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The template is turned into bytes in the default charset, the charset the non-Latin test
        // checks can encode its text.
        parser.parse(new ByteArrayInputStream(template.getBytes()), new TemplateOutput(out));
        return out.toString();
    }

    /**
     * Answers the error number of the TemplateException the template raises, and fails the test if
     * none is thrown.
     */
    private int error(String template) {
        try {
            run(template);
        } catch (TemplateException e) {
            return e.getErrorNumber();
        }
        throw new AssertionError("no TemplateException for " + template);
    }

    @Test
    public void standardTagsExpressionsAndFunctionsMakeTheOutput() throws Exception {
        // SET stores greeting, $$ inserts a symbol, and $${} evaluates an expression: Len(who) is
        // 3, so IF takes the ELSE branch and the loop runs from 1 to 3.
        assertEquals("Hello, Ada (3 letters). short: 1 2 3",
            run("<SET PARAM=\"greeting\" VALUE=\"Hello\">$$greeting, $$who ($${Len(who)} letters)."
                + " <IF CONDITION=\"Len(who) GT 5\">long<ELSE>short</IF>:"
                + "<LOOP INDEX=\"i\" FROM=\"1\" TO=\"$${1 + 2}\"> $$i</LOOP>"));
    }

    @Test
    public void includeByUrlAndCustomTags() throws Exception {
        File folder = Files.createTempDirectory("templates").toFile();
        Files.writeString(new File(folder, "main.tmpl").toPath(), "[<INCLUDE TEMPLATE=\"part.tmpl\">]");
        Files.writeString(new File(folder, "part.tmpl").toPath(), "part for $$who");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Parsing from a URL gives INCLUDE a base, so "part.tmpl" resolves next to main.tmpl; the
        // same INCLUDE in a parsed stream fails with ERR_NO_BASE_URL below.
        parser.parse(new File(folder, "main.tmpl").toURI().toURL(), new TemplateOutput(out));
        assertEquals("[part for Ada]", out.toString());

        assertEquals("HI 2/x/Ada", run("<UPPER NAME=\"x\">hi $${1 + 1}</UPPER>"));
        assertEquals("ABC/null/Ada",
            run("<CUSTOMCODE CLASS=\"cydarex.util.template.TemplateTest$UpperTag\">abc</CUSTOMCODE>"));
    }

    @Test
    public void conditionsAndLoops() throws Exception {
        assertEquals("b", run("<IF CONDITION=\"1 EQ 2\">a<ELSEIF CONDITION=\"2 EQ 2\">b<ELSE>c</IF>"));
        // NOT 1 is false, so neither test holds and ELSE answers c.
        assertEquals("c", run("<IF CONDITION=\"1 EQ 2\">a<ELSEIF CONDITION=\"NOT 1\">b<ELSE>c</IF>"));
        // The LIST items are split at commas and trimmed, so " b" loops as "b".
        assertEquals("[a][b][c]", run("<LOOP INDEX=\"i\" LIST=\"a, b,c\">[$$i]</LOOP>"));
        // CONTINUE skips 3 and BREAK stops the loop at 5, leaving 1, 2 and 4.
        assertEquals("124", run("<LOOP INDEX=\"i\" FROM=\"1\" TO=\"9\"><IF CONDITION=\"i EQ 3\"><CONTINUE></IF>"
                                + "<IF CONDITION=\"i GT 4\"><BREAK></IF>$$i</LOOP>"));
        // The condition is evaluated again before each pass, so the loop stops once SET has raised
        // n to 3.
        assertEquals("1,2,3,", run("<SET PARAM=\"n\" VALUE=\"0\"><LOOP CONDITION=\"n LT 3\">"
                                   + "<SET PARAM=\"n\" VALUE=\"$${n + 1}\">$$n,</LOOP>"));
    }

    @Test
    public void unquotedNumbersKeepTheirText() throws Exception {
        // Unquoted attribute values are kept as their text, so FROM=1 counts and 10px is not cut
        // to a number.
        assertEquals("123|10px", run("<LOOP INDEX=\"i\" FROM=1 TO=3>$$i</LOOP>|<SET PARAM=\"w\" VALUE=10px>$$w"));
    }

    @Test
    public void charactersBeyondLatin1SurviveTheTemplate() throws Exception {
        // The test is skipped unless the default charset can encode these letters, since the
        // template is turned into bytes in it.
        assumeTrue(Charset.defaultCharset().newEncoder().canEncode("\u0416\u00e9"));
        symbols.set("city", "\u041a\u0438\u0457\u0432");
        assertEquals("\u0416\u00e9 \u041a\u0438\u0457\u0432 \u0416", run("\u0416\u00e9 $$city $${'\u0416'}"));
    }

    @Test(timeout = 5000)
    public void tagParserEndsWhenTheStreamFailsInsideATag() throws Exception {
        // With errors ignored, a stream that fails after "<A " still ends the parse, and it yields
        // one element; the timeout catches a parse that never returns.
        TagParser tags = new TagParser();
        tags.ignoreErrors(true);
        InputStream failing = new InputStream() {
            int n;
            public int read() throws IOException {
                if (n < 3) return "<A ".charAt(n++);
                throw new IOException("gone");
            }
        };
        assertEquals(1, tags.parse(failing).size());
    }

    @Test
    public void textOnlyTagsTakeTheirExpressionAsText() throws Exception {
        TemplateRuntimeContext context = new TemplateRuntimeContext(symbols);
        TemplateParser textOnly = new TemplateParser(context, new DollarExpressionFilter(), new ExpressionParser(context));
        textOnly.addStandardTags(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // In text-only form SET and IF take a bare expression instead of named attributes.
        textOnly.parse(new ByteArrayInputStream("<SET x = 'a' & 'b'><IF x EQ 'ab'>$$x</IF>".getBytes()),
                       new TemplateOutput(out));
        assertEquals("ab", out.toString());
    }

    @Test
    public void expressionOperatorsAndFunctions() throws Exception {
        // * binds before +, 10 / 4 gives 2.5, and true and false print as 1 and 0. '10' GT '9'
        // compares as numbers while 'abc' LT 'abd' compares as strings.
        assertEquals("14|20|2.5|-2|0|1|1|1|0", run("$${2 + 3 * 4}|$${(2 + 3) * 4}|$${10 / 4}|$${-3 + 1}"
            + "|$${1 AND 0}|$${1 OR 0}|$${'10' GT '9'}|$${'abc' LT 'abd'}|$${1 NEQ 1}"));
        // Positions count from 1: Mid('abcdef', 2, 3) starts at b, and Find gives 3 for c.
        assertEquals("bcd|ab|bc|3|3|Xy|q|A|-1|0|0|*-*-", run("$${Mid('abcdef', 2, 3)}|$${Left('abc', 2)}"
            + "|$${Right('abc', 2)}|$${Find('abc', 'c')}|$${FindNoCase('abc', 'C')}|$${UCase('x')}$${LCase('Y')}"
            + "|$${Trim('  q ')}|$${Chr(65)}|$${Compare('a', 'b')}|$${CompareNoCase('A', 'a')}"
            + "|$${ParameterExists('nobody')}|$${RepeatString('*-', 2)}"));
    }

    @Test
    public void malformedTemplatesAndExpressionsEndInTheirErrorCodes() {
        // Each malformed case must end in its own error code, from the expression, function,
        // symbol table, tag and template checks in turn.
        assertEquals(ExpressionException.ERR_MISSING_END_PAREN, error("$${1 +}"));
        assertEquals(ExpressionException.ERR_INVALID_TOKEN, error("$${1 2}"));
        assertEquals(ExpressionException.ERR_FUNCTION_NOT_FOUND, error("$${Foo(1)}"));
        assertEquals(ExpressionException.ERR_MISSING_COMMA, error("$${Left('abc' 2)}"));
        assertEquals(ExpressionException.ERR_DIVIDE_BY_ZERO, error("$${1 / 0}"));
        assertEquals(ExpressionException.ERR_TYPE_CONVERSION, error("$${'a' AND 1}"));
        assertEquals(FunctionCallException.ERR_TOO_FEW_ARGS, error("$${Mid('a')}"));
        assertEquals(FunctionCallException.ERR_INVALID_ARG_TYPE, error("$${Left('abc', 'x')}"));
        assertEquals(SymbolTableException.ERR_SYMBOL_NOEXIST, error("$$nobody"));
        assertEquals(TagParseException.ERR_MISSING_ATTRIBUTE, error("<SET PARAM=\"x\">"));
        assertEquals(TagParseException.ERR_UNMATCHED_TAG, error("</IF>"));
        // The tag is never closed, so the input ends inside it.
        assertEquals(TagParseException.ERR_UNEXPECTED_EOF, error("<SET PARAM=\"x\""));
        assertEquals(TemplateException.ERR_NO_BASE_URL, error("<INCLUDE TEMPLATE=\"x.tmpl\">"));
        // java.lang.String can be created but is not a custom tag, which gives an invalid
        // attribute error, unlike the missing class on the next line.
        assertEquals(TemplateException.ERR_INVALID_ATTRIBUTE, error("<CUSTOMCODE CLASS=\"java.lang.String\">a</CUSTOMCODE>"));
        assertEquals(TemplateException.ERR_CANT_CREATE_CLASS, error("<CUSTOMCODE CLASS=\"NoSuchTag\">a</CUSTOMCODE>"));
    }
}
