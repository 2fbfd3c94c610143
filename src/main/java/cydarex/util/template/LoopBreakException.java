package cydarex.util.template;

/**
 * LoopBreakException exception class thrown when a break special
 * element is encountered in a loop
 *
 */
class LoopBreakException extends TemplateException
{
}
