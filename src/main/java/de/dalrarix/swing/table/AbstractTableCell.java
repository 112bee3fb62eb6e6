/*
 * Base peer for a single table cell, located by the row index of its parent row and its own column
 * index. The constructor fixes the path, builds a peer for the cell's rendering component and
 * captures that component's text once, so getText reflects the cell at construction time. Geometry
 * comes from JTable.getCellRect and is converted to root pane coordinates for identification;
 * clicks are sent through the environment's mouse relative to the row's component. Subclasses
 * supply the cell component, a context string and the click action, while the element and its
 * identifying attributes are built on first access and then cached.
 */
package de.dalrarix.swing.table;

import de.dalrarix.swing.ComponentContainerUtil;
import de.dalrarix.swing.SwingComponent;
import de.dalrarix.swing.SwingEnvironment;
import de.dalrarix.swing.UniquePathCreator;
import de.dalrarix.swing.dnd.AbstractDragAction;
import de.dalrarix.swing.dnd.AbstractDropAction;
import de.dalrarix.swing.dnd.DefaultDragAction;
import de.dalrarix.swing.dnd.DefaultDropAction;
import de.dalrarix.swing.ui.descriptors.IdentifyingSwingAttributes;
import de.dalrarix.swing.util.SwingHelper;
import de.dalrarix.ui.Path;
import de.dalrarix.ui.actions.Action;
import de.dalrarix.ui.actions.KeyModifier;
import de.dalrarix.ui.actions.MouseClickMode;
import de.dalrarix.ui.components.ComponentContainer;
import de.dalrarix.ui.descriptors.Attributes;
import de.dalrarix.ui.descriptors.Element;
import de.dalrarix.ui.descriptors.ElementUtil;
import de.dalrarix.ui.descriptors.IdentifyingAttributes;
import de.dalrarix.ui.descriptors.MutableAttributes;
import de.dalrarix.ui.image.Screenshot;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

public abstract class AbstractTableCell implements SwingComponent, ComponentContainer<Component> {

   public static final String TABLECELL_SELECTED = "tableCellSelected";
   /**
    * Path element type for cells; each cell appends one element of this type to its row's path.
    */
   public static final String PATH_ELEMENT = "column";

   // contains a PathElement pointing to a "column"
   protected final Path path;

   private final AbstractTableRow parent;
   private final int rowIdx;
   private final int columnIdx;
   /**
    * Null until getElement first runs and never reset afterwards, so identifying attributes
    * reflect the state at first access.
    */
   private Element element;
   private final SwingEnvironment environment;
   private final de.dalrarix.ui.components.Component<Component> renderer;
   /**
    * Renderer text captured once in the constructor; it is never null.
    */
   private final String text;

   protected abstract java.awt.Component getCellComponent();

   protected abstract String getContext();

   /**
    * Creates the action that clicks on this cell with the given mode and modifier.
    */
   public abstract Action getClickAction( MouseClickMode mouseClickMode, KeyModifier keyModifier );

   /**
    * Order matters: rowIdx must be set before the path is built from it, and path and environment
    * must be set before retrieveCellRenderer reads them; text in turn needs the renderer.
    * getCellComponent is called from here, before any subclass fields are assigned.
    */
   public AbstractTableCell( final AbstractTableRow parent, final int columnIndex, final UniquePathCreator<java.awt.Component> pathCreator, final Path pathToRow,
         final SwingEnvironment environment ) {
      this.parent = parent;
      this.columnIdx = columnIndex;
      rowIdx = parent.getRowIdx();
      path = retrievePath( pathToRow, pathCreator, getDebugIdentString( getClass().getSimpleName(), rowIdx, columnIdx ), AbstractTableCell.PATH_ELEMENT );
      this.environment = environment;
      renderer = retrieveCellRenderer();
      text = retrieveNewText();
   }

   /**
    * For row 3 and column 2 in a class named Cell, this yields Cell[row=3,column=2], the base
    * string for the cell's path element.
    */
   static String getDebugIdentString( final String className, final int rowIdx, final int columnIdx ) {
      return className + "[row=" + rowIdx + ",column=" + columnIdx + "]";
   }

   static Path retrievePath( final Path pathToRow, final UniquePathCreator<java.awt.Component> pathCreator, final String originalString,
         final String pathElementType ) {
      final de.dalrarix.ui.PathElement pathElement = pathCreator.getUniquePathElement( originalString, pathElementType );
      return Path.path( pathToRow, pathElement );
   }

   public void doClick( final KeyModifier keyModifier, final MouseClickMode mouseClickMode ) {
      // getCellRect gives table coordinates, so the click is placed relative to the parent row's
      // component.
      final Rectangle cellRect = getOutlineInTableRect();
      final java.awt.Component table = getParent().getComponent();
      environment.getMouse().clickInRectangle( table, cellRect, mouseClickMode, keyModifier );
   }

   private de.dalrarix.ui.components.Component<Component> retrieveCellRenderer() {
      final java.awt.Component cell = getCellComponent();
      // Each cell uses a fresh creator, so the renderer's path element does not depend on sibling
      // cells.
      final UniquePathCreator<java.awt.Component> pathCreator = new UniquePathCreator<>();
      final Path cellRendererPath = Path.path( path, pathCreator.getPathElement( cell ) );
      return environment.newComponent( cellRendererPath, cell );
   }

   private String retrieveNewText() {
      final String newText = ComponentContainerUtil.getText( renderer );
      // A renderer without text yields the empty string, so getText never returns null.
      if ( newText != null ) {
         return newText;
      }
      return "";
   }

   @Override
   public String getText() {
      return text;
   }

   @Override
   public String toString() {
      return getIdentifyingAttributes().toString();
   }

   @Override
   public java.util.List<Action> getPossibleActions() {
      // Only one action is offered, a click built with MouseClickMode.Click and KeyModifier.NONE.
      return Collections.<Action> singletonList( getClickAction( MouseClickMode.Click, KeyModifier.NONE ) );
   }

   @Override
   public boolean isTargetable() {
      // Targetability is decided by the rendering component's peer, not by the cell.
      return renderer.isTargetable();
   }

   @Override
   public Attributes getAttributes() {
      return getElement().getAttributes();
   }

   @Override
   public Attributes retrieveAttributes() {
      // TODO create accessor attributes
      return new MutableAttributes().immutable();
   }

   @Override
   public IdentifyingAttributes getIdentifyingAttributes() {
      return getElement().getIdentifyingAttributes();
   }

   @Override
   public IdentifyingAttributes retrieveIdentifyingAttributes() {
      // Identification combines the cell path, the concrete class, the captured text, the outline
      // in root pane coordinates and the subclass context.
      return IdentifyingSwingAttributes.create( path, getClass(), null, getText(), null, getOutlineInWindowCoordinates(), getContext() );
   }

   @Override
   public Element getElement() {
      // created lazily on first access
      if ( element == null ) {
         element = ElementUtil.toElement( this );
      }
      return element;
   }

   @Override
   public double match( final IdentifyingAttributes ia ) {
      return getIdentifyingAttributes().match( ia );
   }

   @Override
   public String getPath() {
      return path.toString();
   }

   @Override
   public java.awt.Component getComponent() {
      if ( !( renderer.getComponent() instanceof TableCellRenderer ) ) {
         return renderer.getComponent();
      }
      return getCellComponent();
   }

   @Override
   public Screenshot createScreenshot() {
      // FIXME *** implement correctly
      return null;
   }

   @Override
   public AbstractDragAction createDragAction( final DragGestureEvent dragGestureEvent, final int modifiers ) {
      // Drag and drop actions take screenshots of the environment's windows rather than of this
      // cell.
      return new DefaultDragAction( this, environment.getWindowsScreenshots() );
   }

   @Override
   public AbstractDropAction createDropAction( final AbstractDragAction dragAction, final DropTargetDropEvent dropEvent, final Transferable transferable ) {
      return new DefaultDropAction( dragAction, this, environment.getWindowsScreenshots(), dropEvent, transferable );
   }

   @Override
   public Rectangle getOutlineInWindowCoordinates() {
      final JTable swingTable = parent.getParent().getSwingTable();
      final Rectangle outlineInTable = getOutlineInTableRect();
      final JRootPane rootPane = SwingUtilities.getRootPane( swingTable );
      // Converts from the coordinates of the row's component (table or header) to root pane
      // coordinates, the same frame the row outline uses.
      return SwingHelper.silentConvertRectangle( parent.getComponent(), outlineInTable, rootPane );
   }

   @Override
   public String getTextWithComponents() {
      return getText();
   }

   @Override
   public List<de.dalrarix.ui.components.Component<java.awt.Component>> getTargetableComponents() {
      return ComponentContainerUtil.getTargetableComponents( this );
   }

   @Override
   public List<de.dalrarix.ui.components.Component<java.awt.Component>> getAllComponents() {
      return ComponentContainerUtil.getAllComponents( this );
   }

   @Override
   public List<de.dalrarix.ui.components.Component<java.awt.Component>> getChildComponents() {
      // Children are exposed only when the component is not a TableCellRenderer and its peer is a
      // container; cells drawn by a renderer report an empty list.
      if ( !( ( getComponent() instanceof TableCellRenderer ) ) && renderer instanceof ComponentContainer<?> ) {
         return ( (ComponentContainer<java.awt.Component>) renderer ).getChildComponents();
      } else {
         return Collections.emptyList();
      }
   }

   @Override
   public de.dalrarix.ui.components.Component<java.awt.Component> getPeerComponent( final java.awt.Component c ) {
      return ComponentContainerUtil.getPeerComponent( this, c );
   }

   @Override
   public de.dalrarix.ui.components.Component<java.awt.Component> getBestMatch( final IdentifyingAttributes originalIdentifyingAttributes ) {
      return ComponentContainerUtil.getBestMatch( this, originalIdentifyingAttributes );
   }

   public AbstractTableRow getParent() {
      return parent;
   }

   public int getRowIdx() {
      return rowIdx;
   }

   public int getColumnIdx() {
      return columnIdx;
   }

   public SwingEnvironment getEnvironment() {
      return environment;
   }

   /**
    * Checks if this TableCellPeer is visible in it's context (as far as the parent table is visible). Only the table
    * itself is checked, no other parent components are considered.
    *
    * @return <code>true</code> if likely to be visible in it's context
    */
   public boolean isVisible() {
      // Only a table inside a JViewport can be partly scrolled out of view; anywhere else, every
      // cell counts as visible.
      final JTable table = parent.getParent().getSwingTable();
      final Container parentComponent = table.getParent();
      if ( !( parentComponent instanceof JViewport ) ) {
         return true;
      }
      final JViewport viewport = (JViewport) parentComponent;
      final Rectangle cellRect = getOutlineInTableRect();
      final Point viewPosition = viewport.getViewPosition();
      // Shifts the cell into viewport extent coordinates. Take a cell 20 high at y=300 with view
      // position y=250: it moves to y=50 and fits an extent 200 high, so it is visible. The same
      // cell at y=440 moves to 190, ends at 210 and is not visible, because contains demands full
      // containment.
      cellRect.setLocation( cellRect.x - viewPosition.x, cellRect.y - viewPosition.y );
      final Rectangle visibleRect = new Rectangle( viewport.getExtentSize() );
      return visibleRect.contains( cellRect );
   }

   protected Rectangle getOutlineInTableRect() {
      // The true flag includes intercell spacing; this same rectangle drives clicks, visibility
      // and the window outline.
      return parent.getParent().getSwingTable().getCellRect( getRowIdx(), getColumnIdx(), true );
   }

}
