/*
 * Keeps Swing components and JGoodies models in step. bindProperty copies a ValueModel's value
 * into a bean through its reflective setter, now and on each later change. bindSelection mirrors a
 * JList's selected values into an ArrayListModel whenever the selection changes. Errors are
 * logged, never thrown.
 */
package de.dalrarix.gui.bind;

import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.common.collect.ArrayListModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BindUtils {
	
	final static Logger log = LoggerFactory.getLogger( BindUtils.class );
	
	public static void bindProperty( final Object object, final String propertyName, final ValueModel valueModel,
			final Class<?> paramType ) {
		try {
			// getMethod finds only a public setter whose single parameter is exactly paramType;
			// for propertyName "Text" and String.class that is setText(String). If it is missing,
			// no listener is added.
			final Method setter = object.getClass().getMethod( "set" + propertyName, paramType );
			valueModel.addValueChangeListener( new PropertyChangeListener() {
				@Override
				public void propertyChange( final PropertyChangeEvent evt ) {
					try {
						invokeSetter( object, valueModel, setter );
					} catch ( final Exception e ) {
						log.error( "Bind Error: Could not bind value to model.", e );
					}
				}
			} );
			// Initial push, so the bean matches the model before any change event arrives.
			invokeSetter( object, valueModel, setter );
		} catch ( final Exception e ) {
			log.error( "Bind Error: Could not bind value to model.", e );
		}
	}

	static void invokeSetter( final Object object, final ValueModel valueModel, final Method setter )
			throws IllegalAccessException, InvocationTargetException {
		// The model's current value is passed as is; any reflection failure propagates to the
		// caller, which logs it.
		final Object value = valueModel.getValue();
		setter.invoke( object, value );
	}

	public static <T> void bindSelection( final JList comp, final ArrayListModel<T> list ) {
		final ListSelectionModel selectionModel = comp.getSelectionModel();
		selectionModel.addListSelectionListener( new ListSelectionListener() {
			@Override
			public void valueChanged( final ListSelectionEvent e ) {
				// Rebuilds the list from scratch on every selection event, adjusting ones
				// included. The list stays untouched until the first such event.
				list.clear();
				for ( final Object element : comp.getSelectedValues() ) {
					list.add( (T) element );
				}
			}
		} );
	}

}
