// Runs a template through the cydarex template engine and prints its output:
//   mvn -q compile && java -cp target/classes examples/TemplateExample.java

import cydarex.util.template.DollarExpressionFilter;
import cydarex.util.template.ExpressionParser;
import cydarex.util.template.SymbolTable;
import cydarex.util.template.TemplateOutput;
import cydarex.util.template.TemplateParser;
import cydarex.util.template.TemplateRuntimeContext;
import java.io.ByteArrayInputStream;

public class TemplateExample {
    public static void main(String[] args) throws Exception {
        // The template uses the SET, IF with ELSE and LOOP tags and $$ substitutions of a name and
        // of function calls, so one run exercises each of them.
        String template =
            "<SET PARAM=\"name\" VALUE=\"World\">\n" +
            "Hello, $$name! Your name has $${Len(name)} letters.\n" +
            "<IF CONDITION=\"Len(name) GT 3\">That is a long name.<ELSE>That is a short name.</IF>\n" +
            "<LOOP INDEX=\"i\" FROM=\"1\" TO=\"3\">$${RepeatString('*', i)} </LOOP>\n";

        SymbolTable symbols = new SymbolTable();
        TemplateRuntimeContext context = new TemplateRuntimeContext(symbols);
        // One context, built over the symbol table, is handed to both the template parser and the
        // expression parser.
        TemplateParser parser = new TemplateParser(context, new DollarExpressionFilter(), new ExpressionParser(context));
        // The standard tags are added before parse is called, since the template relies on them.
        parser.addStandardTags(false);
        // getBytes uses the platform charset; the template is plain ASCII, so any ASCII-compatible
        // charset gives the same bytes.
        parser.parse(new ByteArrayInputStream(template.getBytes()), new TemplateOutput(System.out));
        System.out.println();
    }
}
