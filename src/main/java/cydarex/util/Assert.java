/*
 * Static checks that throw IllegalArgumentException when an argument is null or a condition is
 * false, with a fixed message or the caller's own.
 */
package cydarex.util;

/**
 * The Assert class detects logic errors 
 *
 */
public class Assert
{

   public static void fail(String msg) throws IllegalArgumentException
   {
      // A constant false makes this always throw, with msg as the exception message.
      notFalse(false, msg);
   }

   
   public static void notNull(Object obj) throws IllegalArgumentException 
   {
      if ( obj == null )
	 throw new IllegalArgumentException("null argument");
   }
   
   public static void notNull(Object obj, String msg) throws IllegalArgumentException 
   {
      if ( obj == null )
	 throw new IllegalArgumentException(msg);
   }
   
   public static void notFalse(boolean exp) throws IllegalArgumentException 
   {
      if ( !exp )
	 throw new IllegalArgumentException("boolean expression false");
   }

   public static void notFalse(boolean exp, String msg) throws IllegalArgumentException 
   {
      if ( !exp )
	 throw new IllegalArgumentException(msg);
   }

}
