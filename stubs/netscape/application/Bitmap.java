// Replacement for Netscape IFC (netscape.application, served by no registry), over java.awt:
// a picture; bitmapNamed(n) loads images/n from the application's code base, null when it can't be read.
package netscape.application;

import java.awt.Image;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import javax.imageio.ImageIO;

public class Bitmap {
    final Image image;

    Bitmap(Image image) {
        this.image = image;
    }

    public static Bitmap bitmapNamed(String name) {
        return bitmapNamed(name, true);
    }

    public static Bitmap bitmapNamed(String name, boolean startLoading) {
        try {
            return bitmapFromURL(new URL(Application.application().codeBase(), "images/" + name));
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public static Bitmap bitmapFromURL(URL url) {
        try {
            Image image = ImageIO.read(url);
            return image == null ? null : new Bitmap(image);
        } catch (IOException e) {
            return null;
        }
    }
}
