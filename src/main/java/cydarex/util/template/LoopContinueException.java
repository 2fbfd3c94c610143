package cydarex.util.template;

/**
 * LoopContinueException exception class thrown when a continue special
 * element is encountered in a loop
 *
 */
class LoopContinueException extends TemplateException
{
}
