/*
 * Maps Swing component classes to the prefixes of UIManager default keys and reads look-and-feel
 * defaults by joining that prefix with an attribute suffix. A static registry is filled once when
 * the class loads, and getComponentKey consults it. getDefault builds the full key and checks the
 * look-and-feel defaults before the general UIManager defaults. getDefaultForClassOrParent loads a
 * class by name and walks up its superclass chain until some level yields a non-null value.
 */
package de.dalrarix.swing.util;

import de.dalrarix.util.ClassRegistry;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.table.JTableHeader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers only; every lookup reads the shared registry, which is written only in the static
 * initializer.
 */
public class UIManagerUtil {

	private static final Logger logger = LoggerFactory.getLogger( UIManagerUtil.class );

	/**
	 * Class-keyed registry; a lookup goes through uiKeys.get(Class) and yields null when nothing
	 * matches.
	 */
	private static final ClassRegistry<String> uiKeys = new ClassRegistry<String>();
	static {
		uiKeys.register( JRadioButton.class, "RadioButton" );
		uiKeys.register( JToggleButton.class, "ToggleButton" );
		uiKeys.register( JButton.class, "Button" );
		uiKeys.register( JCheckBox.class, "CheckBox" );
		uiKeys.register( JColorChooser.class, "ColorChooser" );
		uiKeys.register( JComboBox.class, "ComboBox" );
		uiKeys.register( JLabel.class, "Label" );
		uiKeys.register( JList.class, "List" );
		uiKeys.register( JRadioButtonMenuItem.class, "RadioButtonMenuItem" );
		uiKeys.register( JCheckBoxMenuItem.class, "CheckBoxMenuItem" );
		uiKeys.register( JMenu.class, "Menu" );
		uiKeys.register( JMenuBar.class, "MenuBar" );
		uiKeys.register( JPopupMenu.class, "PopupMenu" );
		uiKeys.register( JMenuItem.class, "MenuItem" );
		uiKeys.register( JOptionPane.class, "OptionPane" );
		uiKeys.register( JPanel.class, "Panel" );
		uiKeys.register( JProgressBar.class, "ProgressBar" );
		uiKeys.register( JScrollPane.class, "ScrollPane" );
		uiKeys.register( JViewport.class, "Viewport" );
		uiKeys.register( JTabbedPane.class, "TabbedPane" );
		uiKeys.register( JTable.class, "Table" );
		uiKeys.register( JTableHeader.class, "TableHeader" );
		// Registered by fully qualified class name instead of a class literal; it shares the
		// "TableHeader" prefix with JTableHeader.
		uiKeys.register( "sun.swing.table.DefaultTableCellHeaderRenderer", "TableHeader" );
		uiKeys.register( JTextField.class, "TextField" );
		uiKeys.register( JPasswordField.class, "PasswordField" );
		uiKeys.register( JTextArea.class, "TextArea" );
		uiKeys.register( JTextPane.class, "TextPane" );
		uiKeys.register( JEditorPane.class, "EditorPane" );
		uiKeys.register( TitledBorder.class, "TitledBorder" );
		uiKeys.register( JToolBar.class, "ToolBar" );
		uiKeys.register( JToolTip.class, "ToolTip" );
		uiKeys.register( JTree.class, "Tree" );
		uiKeys.register( Window.class, "Window" );
		uiKeys.register( JSplitPane.class, "SplitPane" );
		uiKeys.register( JSeparator.class, "Separator" );
	}

	/**
	 * Returns the registered prefix without a trailing dot. An unmatched class gets the empty
	 * string, so getDefault then looks up the suffix on its own. For example, ".font" becomes just
	 * ".font".
	 */
	public static String getComponentKey( final Class<?> componentClass ) {
		final String key = uiKeys.get( componentClass );
		if ( key != null ) {
			return key;
		}
		logger.debug( "No font uiKeys defined for {}.", componentClass );
		return "";
	}

	/**
	 * There is no build in functionality to query components for their default UI Manager attributes. They are organized
	 * in a ClassName.attribute matter, here we reconstruct the ClassName from the component.
	 */
	@SuppressWarnings( "unchecked" )
	public static <T> T getDefault( final Component component, final String key ) {
		return getDefault( component.getClass(), key );
	}

	/** Identical to {@link #getDefault(Component, String)} */
	@SuppressWarnings( "unchecked" )
	public static <T> T getDefault( final Class<?> componentClass, final String key ) {
		// The suffix must carry its own separator: a JCheckBox with ".border" gives
		// "CheckBox.border".
		final String fullKey = getComponentKey( componentClass ) + key;

		// A non-null look-and-feel value wins; otherwise the full UIManager defaults are asked,
		// and null results when neither has the key. The unchecked cast means a wrong T only fails
		// at the caller's assignment.
		final Object value = UIManager.getLookAndFeelDefaults().get( fullKey );
		if ( value != null ) {
			return (T) value;
		}
		return (T) UIManager.getDefaults().get( fullKey );
	}

	/**
	 * Tries to load the class and iterates via the parents to get the explicitly configured value from the
	 * {@link UIManager} (e.g. CheckBox.border), if the class itself has not configured a value.
	 */
	@SuppressWarnings( "unchecked" )
	public static <T> T getDefaultForClassOrParent( final String className, final String key ) {
		final Class clazz;
		try {
			// Only classes visible to the system class loader resolve; any other name is logged
			// and yields null.
			clazz = ClassLoader.getSystemClassLoader().loadClass( className );
		} catch ( ClassNotFoundException e ) {
			logger.error( "Exception loading class {}. {}: {}", className, e.getClass().getName(), e.getMessage() );
			return null;
		}

		Object value = getDefault( clazz, key );
		Class superclass = clazz.getSuperclass();

		// Stops at the first non-null value or after the class whose superclass is null. For
		// example, a JCheckBox subclass asks the subclass, then JCheckBox, JToggleButton and so
		// on. A level with no registered prefix looks up the bare suffix, so it can end the walk
		// early.
		while ( ( value == null ) && ( superclass != null ) ) {
			value = getDefault( superclass, key );
			superclass = superclass.getSuperclass();
		}

		return (T) value;
	}

}
