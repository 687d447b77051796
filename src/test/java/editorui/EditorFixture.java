/*
 * Lets UI tests start the real editor in the test's own JVM, read its private fields by reflection
 * and drive Swing from the test thread. Actions that finish are run on the event thread with
 * invokeAndWait. Actions that open a modal dialog are queued with invokeLater, and the dialog is
 * then found by polling open windows every 50 ms for up to about 5 seconds. Level files live in
 * the levels folder under APP. After each test, every file named through testLevel is deleted,
 * every window is disposed and all descendant processes are destroyed.
 */
package editorui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;

/**
 * Starts the editor as main does and drives it through its own menus, listeners and dialogs.
 */
public abstract class EditorFixture {

	/**
	 * Base folder of the code source holding MainFrame. Folder and file names are appended
	 * straight onto this path.
	 */
	static final String APP = MainFrame.class.getProtectionDomain().getCodeSource().getLocation().getPath();
	private final List<File> created = new ArrayList<File>();
	MainFrame frame;

	@After
	public void closeAll() throws Exception {
		edt(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
		for (File f : created) f.delete();
		// Destroys any processes the editor started during the test, such as the game launched by
		// Probar mundo.
		ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
	}

	/**
	 * Zero-pads the id to four digits: 9011 gives levels/9011.json and 1 gives levels/0001.json.
	 */
	static File level(int id) {
		return new File(APP + "levels", String.format("%04d.json", id));
	}

	/** A test's own level, removed afterwards: a copy of the shipped sample, or only its name. */
	File testLevel(int id, boolean copySample) throws Exception {
		// The file is recorded first, so it is deleted even when the copy is skipped and the test
		// only creates the file through the editor.
		created.add(level(id));
		if (copySample) {
			Files.copy(Paths.get("src/main/resources/levels/0001.json"), level(id).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return level(id);
	}

	static JSONObject read(File file) throws Exception {
		return new JSONObject(new JSONTokener(new String(Files.readAllBytes(file.toPath()), "UTF-8")));
	}

	MainFrame start() throws Exception {
		MainFrame.main(new String[0]);
		// The frame comes from MainFrame's static mainFrame field right after main returns, so
		// this relies on main having set it by then.
		frame = (MainFrame) get(MainFrame.class, null, "mainFrame");
		return frame;
	}

	/** Starts the editor and clicks the tree node of the world. */
	MainFrame open(int id) throws Exception {
		start();
		edt(() -> clickNode(id));
		return frame;
	}

	/**
	 * Selecting the row whose Item id matches is what loads the world. Nothing is selected when no
	 * row matches, and the last match wins if several do.
	 */
	static void clickNode(int id) {
		JTree tree = (JTree) get(MainFrame.class, null, "worldsTree");
		for (int row = 0; row < tree.getRowCount(); row++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent();
			if (((Item) node.getUserObject()).getId() == id) tree.setSelectionRow(row);
		}
	}

	static Object get(Object target, String name) {
		return get(target.getClass(), target, name);
	}

	/**
	 * Reads a field declared on exactly that class, not an inherited one. target is null for
	 * static fields, and reflection failures become IllegalStateException.
	 */
	static Object get(Class<?> type, Object target, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	boolean changed() {
		return (Boolean) get(frame, "changed");
	}

	String title() {
		return ((javax.swing.JLabel) get(frame, "lblTituloDelMundo")).getText();
	}

	/**
	 * Finds the grid label at column x, row y among all labels in the center panel, or returns
	 * null.
	 */
	ItemLabel cell(int x, int y) {
		for (ItemLabel l : all((JPanel) get(frame, "centerPanel"), ItemLabel.class)) {
			if (l.getXLocation() == x && l.getYLocation() == y) return l;
		}
		return null;
	}

	ItemLabel bar(String className) {
		for (ItemLabel l : all((JPanel) get(frame, "bottomPanel"), ItemLabel.class)) {
			if (l.getBarClassName().equals(className)) return l;
		}
		return null;
	}

	interface Action {
		void run() throws Exception;
	}

	/**
	 * Runs the action on the event thread and waits for it. Checked exceptions are wrapped so the
	 * lambda fits Runnable; invokeAndWait then reports them to the test thread as
	 * InvocationTargetException.
	 */
	static void edt(Action action) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.run();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Clicks a menu item without waiting, for actions that open a modal dialog. */
	void later(String menuText) {
		// The menu item is looked up now on the test thread; only the click is queued.
		SwingUtilities.invokeLater(menu(menuText)::doClick);
	}

	void click(String menuText) throws Exception {
		JMenuItem item = menu(menuText);
		edt(item::doClick);
	}

	/**
	 * Searches only the direct components of each top-level menu, not nested submenus, and returns
	 * the first item whose text matches exactly.
	 */
	JMenuItem menu(String text) {
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			for (Component c : frame.getJMenuBar().getMenu(i).getMenuComponents()) {
				if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text)) return (JMenuItem) c;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/** Presses and releases a mouse button, or moves the mouse when button is 0, with modifiers. */
	static void mouse(Component c, int button, int modifiers) throws Exception {
		edt(() -> {
			// Events are dispatched straight to the component at point (5, 5). A press and release
			// pair is sent without MOUSE_CLICKED, so only press and release listeners react.
			long now = System.currentTimeMillis();
			if (button == 0) {
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, now, modifiers, 5, 5, 0, false, 0));
			} else {
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, modifiers, 5, 5, 1, false, button));
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, modifiers, 5, 5, 1, false, button));
			}
		});
	}

	/** Waits for a visible dialog: with that title, or holding a JOptionPane when title is null. */
	static JDialog dialog(String title) throws Exception {
		// 100 polls, 50 ms apart, give a dialog about 5 seconds to appear.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isVisible() && (title == null ? !all((JDialog) w, JOptionPane.class).isEmpty() : title.equals(((JDialog) w).getTitle()))) {
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	/** Answers the option pane on screen with its button number n (Yes, No, Cancel or OK, Cancel), after typing input. */
	static void answer(int n, String input) throws Exception {
		// Buttons are indexed in component order, so 0 is Yes or OK. input goes into the first
		// text field, as in an input dialog.
		JDialog d = dialog(null);
		edt(() -> {
			if (input != null) all(d, JTextField.class).get(0).setText(input);
			all(d, javax.swing.JButton.class).get(n).doClick();
		});
		waitHidden(d);
	}

	static void button(JDialog d, String text) throws Exception {
		edt(() -> {
			// Every button with matching text is clicked, not only the first one.
			for (AbstractButton b : all(d, AbstractButton.class)) {
				if (text.equals(b.getText())) b.doClick();
			}
		});
	}

	static void waitHidden(Window w) throws Exception {
		for (int i = 0; i < 100 && w.isVisible(); i++) Thread.sleep(50);
		// The empty task lets events queued by the closing run before the caller checks results. A
		// window still visible after about 5 seconds does not fail here.
		edt(() -> { });
	}

	/**
	 * Depth-first walk that collects matches in component order; the root itself is not tested.
	 */
	static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) found.add(type.cast(c));
			if (c instanceof Container) found.addAll(all((Container) c, type));
		}
		return found;
	}

	/** The colour at the centre of a label as it paints itself. */
	static int pixel(Component c) {
		return pixel(c, 24);
	}

	/**
	 * Paints the component into a 50 by 50 image at its current size and reads the pixel at (xy,
	 * xy).
	 */
	static int pixel(Component c, int xy) {
		BufferedImage img = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
		c.paint(img.getGraphics());
		return img.getRGB(xy, xy);
	}

	/**
	 * Top-left pixel of an actor image, compared with painted labels to tell which image they
	 * show.
	 */
	static int imageColour(String name) throws Exception {
		return javax.imageio.ImageIO.read(new File(APP + "images/actors", name)).getRGB(0, 0);
	}
}
