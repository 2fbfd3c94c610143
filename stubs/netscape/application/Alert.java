// Replacement for Netscape IFC (netscape.application, served by no registry), over java.awt:
// a message window with its buttons; runAlertExternally shows it without blocking the caller.
package netscape.application;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.util.StringTokenizer;

public class Alert {
    /** Alerts here show no picture. */
    public static Bitmap notificationImage() {
        return null;
    }

    public static void runAlertExternally(Bitmap image, String title, String message,
                                          String label1, String label2, String label3) {
        Frame frame = new Frame(title);
        Panel lines = new Panel(new GridLayout(0, 1));
        for (StringTokenizer st = new StringTokenizer(message, "\n"); st.hasMoreTokens(); )
            lines.add(new java.awt.Label(st.nextToken()));
        Panel buttons = new Panel();
        for (String label : new String[] { label1, label2, label3 }) {
            if (label == null)
                continue;
            java.awt.Button button = new java.awt.Button(label);
            button.addActionListener(e -> frame.dispose());
            buttons.add(button);
        }
        frame.add("Center", lines);
        frame.add("South", buttons);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
