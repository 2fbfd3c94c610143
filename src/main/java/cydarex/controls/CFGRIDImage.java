package cydarex.controls;

import java.awt.Image;

/*
 * classname:	CFGRIDImage
 *
 * purpose:	an image that grid cells show by its name
 *
 */

class CFGRIDImage
{
	String name;
	Image image;
	int width;
	int height;
	boolean invalid;	/* the image could not be loaded */
	boolean buffered;	/* the image has been drawn once */

	CFGRIDImage(String name, Image image)
	{
		this.name = name;
		this.image = image;
		width = 0;
		height = 0;
		invalid = false;
		buffered = false;
	}

	String getName()
	{
		return name;
	}
}
