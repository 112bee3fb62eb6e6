/*
 * Builds one window with a status label, an OK button, a text field, a combo box, a list, a menu,
 * and tabs holding a table and a tree. Each of these is given a name by named(). Clicking OK or
 * the Clear menu item changes the label's text, and with an exit value given, the click also ends
 * the program.
 */
package sample;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The program under test of the tests: one window with a component of each kind the tool handles. The setting
 * {@code sample.label} changes the label's first text.
 */
public class TestApp {

	/**
	 * @param args an exit value, to end with it when OK is clicked, as a program that its user closes
	 */
	public static void main( final String[] args ) {
		// Creating the window on the event dispatch thread follows Swing's threading rule. Each
		// argument passed along counts as an exit value, and show uses only the first.
		SwingUtilities.invokeLater( () -> show( args ) );
	}

	static void show( final String... exit ) {
		final JFrame frame = new JFrame( "Test App" );
		// Without the property the label first reads "Ready".
		final JLabel label = named( new JLabel( System.getProperty( "sample.label", "Ready" ) ), "status" );
		final JButton button = named( new JButton( "OK" ), "ok" );
		button.addActionListener( e -> label.setText( "Clicked" ) );
		if ( exit.length > 0 ) {
			// Only the first argument is used, and it must parse as an int, or the click throws
			// NumberFormatException instead of exiting.
			button.addActionListener( e -> System.exit( Integer.parseInt( exit[0] ) ) );
		}
		final JMenuItem clear = named( new JMenuItem( "Clear" ), "clear" );
		clear.addActionListener( e -> label.setText( "Cleared" ) );
		final JMenu menu = named( new JMenu( "Edit" ), "edit" );
		menu.add( clear );
		final JMenuBar bar = new JMenuBar();
		bar.add( menu );
		frame.setJMenuBar( bar );

		final JPanel top = new JPanel( new GridLayout( 0, 1 ) );
		top.add( label );
		top.add( button );
		top.add( named( new JTextField( 20 ), "input" ) );
		top.add( named( new JComboBox<>( new String[] { "One", "Two", "Three" } ), "choice" ) );
		top.add( named( new JList<>( new String[] { "Alpha", "Beta", "Gamma" } ), "items" ) );

		final JTabbedPane tabs = named( new JTabbedPane(), "tabs" );
		// Three rows of two columns under the headers A and B, scrolled so the table header shows.
		tabs.addTab( "Table", new JScrollPane( named( new JTable( new Object[][] { { "a1", "b1" }, { "a2", "b2" },
				{ "a3", "b3" } }, new Object[] { "A", "B" } ), "table" ) ) );
		// The no-argument JTree shows Swing's built-in sample tree.
		tabs.addTab( "Tree", new JScrollPane( named( new JTree(), "tree" ) ) );

		frame.getContentPane().add( top, BorderLayout.NORTH );
		frame.getContentPane().add( tabs, BorderLayout.CENTER );
		frame.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
		frame.pack();
		frame.setVisible( true );
	}

	/**
	 * Sets the Swing name and returns the same component with its own type, so it can be created,
	 * named and added in one expression.
	 */
	private static <C extends JComponent> C named( final C component, final String name ) {
		component.setName( name );
		return component;
	}
}
