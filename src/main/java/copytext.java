/*
 * An AWT applet with two text fields and a Copy button; pressing the button copies the first
 * field's text into the second, and main runs it standalone inside a Frame.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

/**
 * Simple text copy applet example.
 */
public class copytext extends java.applet.Applet {
    TextField tf1, tf2;

    public void init()
    {
	setLayout(new BorderLayout());	

	Panel p = new Panel();
	// Zero rows lets the grid grow as needed, with two columns pairing each label with its field.
	p.setLayout(new GridLayout(0,2));

	p.add(new Label("Type Text Here:"));
	tf1 = new TextField("");
	p.add(tf1);

	p.add(new Label("Click Button to Copy:"));
	tf2 = new TextField("");
	p.add(tf2);

	add("North", p);

	Panel sp = new Panel();
	sp.setLayout(new GridLayout(1,3));

	// The blank labels hold the outer cells so the button sits in the middle of three.
	sp.add(new Label(""));
	sp.add(new Button("Copy"));
	sp.add(new Label(""));

	add("South", sp);
    }

    public boolean action(Event evt, Object o)
    {
	if (evt.target instanceof Button) {
	    String str = tf1.getText();
	    tf2.setText(str);
	    return true;
	} else {
	    // Returning false leaves other events to default handling.
	    return false;
	}
    }
    
    public static void main(String[] args)
    {
	Frame f = new Frame("copytext");
	copytext cp = new copytext();
	// Without a browser nothing calls init, so main does it before showing the frame.
	cp.init();

	f.add("Center", cp);
	f.pack();
	f.show();
    }
}
