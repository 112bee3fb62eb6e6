/*
 * Registers on an EventRecorder one ListenerFactory per Swing component type. Each factory creates
 * that type's recording listener from the recorder and environment it is given. Several types
 * share a listener class: menus use MenuElementListener, and frames and dialogs use
 * WindowListener. Container is registered last and mapped to DefaultComponentListener.
 */
package de.dalrarix.swing;

import java.awt.Container;
import java.awt.Dialog;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import de.dalrarix.swing.button.ButtonListener;
import de.dalrarix.swing.combobox.ComboBoxListener;
import de.dalrarix.swing.defaultcomponent.DefaultComponentListener;
import de.dalrarix.swing.filechooser.FileChooserListener;
import de.dalrarix.swing.label.LabelListener;
import de.dalrarix.swing.list.ListListener;
import de.dalrarix.swing.menu.MenuElementListener;
import de.dalrarix.swing.tab.TabbedPaneListener;
import de.dalrarix.swing.table.TableHeaderListener;
import de.dalrarix.swing.table.TableListener;
import de.dalrarix.swing.textcomponent.TextComponentListener;
import de.dalrarix.swing.tree.TreeListener;
import de.dalrarix.swing.window.WindowListener;

public class SwingComponentListenerRegistrator {

	public static void registerSwingStandardComponentListeners( final EventRecorder recorder,
			final SwingEnvironment env ) {

		// Inside each factory, the createListener parameters shadow the outer recorder and env.
		// Every listener is therefore built from whatever the recorder passes at creation time,
		// not from the arguments of this method.
		recorder.registerListener( JTable.class, new ListenerFactory() {
			@Override
			public AbstractListener createListener( final EventRecorder recorder, final SwingEnvironment env ) {
				return new TableListener( recorder, env );
			}
		} );
		recorder.registerListener( JTableHeader.class, new ListenerFactory() {
			@Override
			public AbstractListener createListener( final EventRecorder recorder, final SwingEnvironment env ) {
				return new TableHeaderListener( recorder, env );
			}
		} );
		// AbstractButton is also the superclass of JMenuItem, so menu items match this key as well
		// as the JMenuItem key below. Which listener they get is decided by the recorder's type
		// lookup.
		recorder.registerListener( AbstractButton.class, new ListenerFactory() {
			@Override
			public AbstractListener createListener( final EventRecorder recorder, final SwingEnvironment env ) {
				return new ButtonListener( recorder, env );
			}
		} );
		recorder.registerListener( JMenuBar.class, new ListenerFactory() {
			@Override
			public AbstractListener createListener( final EventRecorder recorder, final SwingEnvironment env ) {
				return new MenuElementListener( recorder, env );
			}
		} );
		recorder.registerListener( JMenuItem.class, new ListenerFactory() {
			@Override
			public AbstractListener createListener( final EventRecorder recorder, final SwingEnvironment env ) {
				return new MenuElementListener( recorder, env );
			}
		} );
		recorder.registerListener( JTree.class, new ListenerFactory() {
			@Override
			public AbstractListener createListener( final EventRecorder recorder, final SwingEnvironment env ) {
				return new TreeListener( recorder, env );
			}
		} );
		recorder.registerListener( JComboBox.class, new ListenerFactory() {
			@Override
			public AbstractListener createListener( final EventRecorder recorder, final SwingEnvironment env ) {
				return new ComboBoxListener( recorder, env );
			}
		} );
		recorder.registerListener( JList.class, new ListenerFactory() {
			@Override
			public AbstractListener createListener( final EventRecorder recorder, final SwingEnvironment env ) {
				return new ListListener( recorder, env );
			}
		} );
		recorder.registerListener( JTabbedPane.class, new ListenerFactory() {
			@Override
			public AbstractListener createListener( final EventRecorder recorder, final SwingEnvironment env ) {
				return new TabbedPaneListener( recorder, env );
			}
		} );
		// JTextComponent covers text fields, text areas, password fields and editor panes alike.
		recorder.registerListener( JTextComponent.class, new ListenerFactory() {
			@Override
			public AbstractListener createListener( final EventRecorder recorder, final SwingEnvironment env ) {
				return new TextComponentListener( recorder, env );
			}
		} );
		recorder.registerListener( JFileChooser.class, new ListenerFactory() {
			@Override
			public AbstractListener createListener( final EventRecorder recorder, final SwingEnvironment env ) {
				return new FileChooserListener( recorder, env );
			}
		} );
		recorder.registerListener( JFrame.class, new ListenerFactory() {
			@Override
			public AbstractListener createListener( final EventRecorder recorder, final SwingEnvironment env ) {
				return new WindowListener( recorder, env );
			}
		} );
		// Dialog is the AWT class, so JDialog, a subclass, falls under it too. The JFrame key does
		// not cover a plain java.awt.Frame.
		recorder.registerListener( Dialog.class, new ListenerFactory() {
			@Override
			public AbstractListener createListener( final EventRecorder recorder, final SwingEnvironment env ) {
				return new WindowListener( recorder, env );
			}
		} );
		recorder.registerListener( JLabel.class, new ListenerFactory() {
			@Override
			public AbstractListener createListener( final EventRecorder recorder, final SwingEnvironment env ) {
				return new LabelListener( recorder, env );
			}
		} );
		// Every Swing JComponent and every window class above is also a Container, so this entry
		// overlaps all the earlier ones.
		recorder.registerListener( Container.class, new ListenerFactory() {
			@Override
			public AbstractListener createListener( final EventRecorder recorder, final SwingEnvironment env ) {
				return new DefaultComponentListener( recorder, env );
			}
		} );
	}
}
