package cydarex.util;

import java.awt.Color;

/**
 * Font and color helpers for the form controls.
 *
 */

public class FontUtils
{
	private static final String names[] = { "black", "blue", "cyan", "darkgray", "gray", "green",
		"lightgray", "magenta", "orange", "pink", "red", "white", "yellow" };
	private static final Color colors[] = { Color.black, Color.blue, Color.cyan, Color.darkGray, Color.gray,
		Color.green, Color.lightGray, Color.magenta, Color.orange, Color.pink, Color.red, Color.white, Color.yellow };

	/**
	 * Returns the color named by name, one of the names above or a hex value
	 * RRGGBB (with or without leading #), or def when name is neither.
	 */
	public static Color getColor(String name, Color def)
	{
		for (int i=0; i<names.length; i++)
		{
			if (names[i].equalsIgnoreCase(name))
				return colors[i];
		}

		while (name.startsWith("#"))
			name = name.substring(1);

		if (name.length() != 6)
			return def;

		try
		{
			return new Color(Integer.parseInt(name, 16));
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}
}
