/*
 * Exercises the main editor window end to end: start-up contents, loading a world into the grid,
 * placing and clearing objects with the mouse, cycling colour and orientation, switching layers,
 * save, save as, refresh, launching the game, the view and help menus, and the prompt raised when
 * unsaved changes would be lost. Most tests copy the sample level under an id in the 9000s, open
 * it and drive the frame through EditorFixture, so menus, mouse listeners and option panes run as
 * they do for a user. Expected cell contents come from the sample level, such as a wall at (0, 0)
 * and a box at (3, 1).
 */
package editorui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class MainFrameTest extends EditorFixture {

	@Test
	public void startShowsMenusToolbarWorldTreeAndItemsBar() throws Exception {
		start();
		assertTrue(frame.isShowing() && frame.getTitle().endsWith(" Level Editor"));
		assertEquals(5, frame.getJMenuBar().getMenuCount());
		List<String> ids = new ArrayList<String>();
		// Expected tree entries are the files named only by digits plus .json whose number is
		// above zero, so a 0000.json is not counted.
		for (String name : new File(APP + "levels").list()) {
			if (name.matches("\\d+\\.json") && Integer.parseInt(name.substring(0, name.length() - 5)) > 0) ids.add(name.substring(0, name.length() - 5));
		}
		TreeNode root = (TreeNode) ((JTree) get(MainFrame.class, null, "worldsTree")).getModel().getRoot();
		assertEquals(ids.size(), root.getChildCount());
		// Node text is the file name without .json, padding included.
		assertTrue(ids.contains(root.getChildAt(0).toString()));
		JSONArray objects = read(new File(APP + "objects.json")).getJSONObject("editor").getJSONArray("objects");
		// The items bar holds one label per entry of editor.objects in objects.json.
		assertEquals(objects.length(), all((JComponent) get(frame, "bottomPanel"), ItemLabel.class).size());
		for (int i = 0; i < objects.length(); i++) {
			assertNotNull(bar(objects.getJSONObject(i).getString("class")));
		}
	}

	@Test
	public void clickingAWorldShowsItsGridAndObjects() throws Exception {
		testLevel(9002, true);
		open(9002);
		// The sample level is 8 columns by 6 rows, giving 48 grid labels.
		assertEquals(8 * 6, all((JComponent) get(frame, "centerPanel"), ItemLabel.class).size());
		// The panel height ends one 48-pixel cell below the top of the row-0 label, so row 0 is
		// the bottom row.
		assertEquals(cell(0, 0).getY() + 48, ((JComponent) get(frame, "centerPanel")).getPreferredSize().height);
		assertEquals("NIVEL: 9002 - EDITANDO GRILLA: FRONT", title());
		assertEquals("WallGridActor", cell(0, 0).getClassNameFront());
		assertEquals("FloorGridActor", cell(2, 0).getClassNameBack());
		assertEquals("DiamondFreeActor", cell(5, 3).getClassNameFree());
		assertEquals("BoxGridActor", cell(3, 1).getClassNameBack());
		assertEquals(2, cell(3, 1).getOrientationFront());
		assertEquals(imageColour("wall.png"), pixel(cell(0, 0)));
		assertEquals(imageColour("box1.png"), pixel(cell(3, 1)));
		// An empty cell paints plain gray.
		assertEquals(Color.GRAY.getRGB(), pixel(cell(4, 4)));
	}

	@Test
	public void leftClickOnTheItemsBarFramesOnlyThatItem() throws Exception {
		start();
		// Left clicks select one bar item and clear the others; the right click on FloorGridActor
		// does not select it.
		mouse(bar("WallGridActor"), MouseEvent.BUTTON1, 0);
		mouse(bar("BoxGridActor"), MouseEvent.BUTTON1, 0);
		mouse(bar("FloorGridActor"), MouseEvent.BUTTON3, 0);
		assertTrue(bar("BoxGridActor").getSelected());
		assertFalse(bar("WallGridActor").getSelected() || bar("FloorGridActor").getSelected());
		// The selected item is framed in yellow, checked at pixel (3, 3) near its border.
		assertEquals(Color.YELLOW.getRGB(), pixel(bar("BoxGridActor"), 3));
		assertNotEquals(Color.YELLOW.getRGB(), pixel(bar("WallGridActor"), 3));
	}

	@Test
	public void placingFollowsTheLayersThatTheItemAllows() throws Exception {
		testLevel(9004, true);
		open(9004);
		mouse(bar("BoxGridActor"), MouseEvent.BUTTON1, 0);
		click("Objetos libres");
		// BoxGridActor is not accepted on the free layer, so the click places nothing and changed
		// stays false.
		mouse(cell(4, 4), MouseEvent.BUTTON1, 0);
		assertEquals("", cell(4, 4).getClassNameFree() + cell(4, 4).getClassNameFront() + cell(4, 4).getClassNameBack());
		assertFalse(changed());
		click("Grilla posterior");
		mouse(cell(4, 4), MouseEvent.BUTTON1, 0);
		// On the back layer the box goes into back only, and the edit marks the world changed.
		assertEquals("BoxGridActor", cell(4, 4).getClassNameBack());
		assertEquals("", cell(4, 4).getClassNameFront());
		assertTrue(changed());
		mouse(bar("WallGridActor"), MouseEvent.BUTTON1, 0);
		// A move with Ctrl held places the selected item as a click would. The wall lands in front
		// although back was chosen, and the edit layer, its menu check and the title all switch to
		// FRONT.
		mouse(cell(5, 4), 0, InputEvent.CTRL_DOWN_MASK);
		assertEquals("WallGridActor", cell(5, 4).getClassNameFront());
		assertTrue(((JCheckBoxMenuItem) menu("Grilla frontal")).isSelected());
		assertEquals("NIVEL: 9004 - EDITANDO GRILLA: FRONT", title());
		// A plain move without modifiers places nothing.
		mouse(cell(6, 4), 0, 0);
		assertEquals("", cell(6, 4).getClassNameFront());
	}

	@Test
	public void middleClickOrAltMoveEmptiesAllLayers() throws Exception {
		testLevel(9005, true);
		open(9005);
		// Both a middle click and a move with Alt held empty every layer of the cell.
		mouse(cell(3, 1), MouseEvent.BUTTON2, 0);
		mouse(cell(5, 3), 0, InputEvent.ALT_DOWN_MASK);
		assertEquals("", cell(3, 1).getClassNameFront() + cell(3, 1).getClassNameBack() + cell(5, 3).getClassNameFree());
		assertTrue(changed());
	}

	@Test
	public void rightClickCyclesColourAndOrientationWithinTheirLimits() throws Exception {
		testLevel(9006, true);
		open(9006);
		ItemLabel box = cell(3, 1);
		// The box starts at colour 1 (it shows box1.png) and orientation 2. Each right click steps
		// both by one, up to 3, and then wraps: 1,2 becomes 2,3, then 3,0, then 0,1 after three
		// clicks. Only the front values change.
		mouse(box, MouseEvent.BUTTON3, 0);
		assertTrue(changed());
		assertEquals(2, box.getColoredFront());
		assertEquals(3, box.getOrientationFront());
		assertEquals(0, box.getColoredBack());
		assertEquals(imageColour("box2.png"), pixel(box));
		mouse(box, MouseEvent.BUTTON3, 0);
		mouse(box, MouseEvent.BUTTON3, 0);
		assertEquals(0, box.getColoredFront());
		assertEquals(1, box.getOrientationFront());
		// Right-clicking a floor switches the edit layer to back, and its colour and orientation
		// stay at 0.
		mouse(cell(2, 0), MouseEvent.BUTTON3, 0);
		assertEquals("NIVEL: 9006 - EDITANDO GRILLA: BACK", title());
		assertEquals(0, cell(2, 0).getColoredBack() + cell(2, 0).getOrientationBack());
	}

	@Test
	public void editMenuAndNumberKeysSwitchTheLayer() throws Exception {
		start();
		click("Grilla posterior");
		assertEquals(" - EDITANDO GRILLA: BACK", title().substring(title().indexOf(" - ")));
		JLabel label = (JLabel) get(frame, "lblTituloDelMundo");
		// Key 3 pressed on the title label picks the free layer. The three layer menu items then
		// show only Objetos libres as checked.
		edt(() -> label.dispatchEvent(new KeyEvent(label, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_3, '3')));
		assertEquals(" - EDITANDO GRILLA: FREE", title().substring(title().indexOf(" - ")));
		assertArrayEquals(new boolean[] {false, false, true}, new boolean[] {((JCheckBoxMenuItem) menu("Grilla frontal")).isSelected(), ((JCheckBoxMenuItem) menu("Grilla posterior")).isSelected(), ((JCheckBoxMenuItem) menu("Objetos libres")).isSelected()});
	}

	@Test
	public void saveRewritesTheFileWithoutZeroAttributesAndReloads() throws Exception {
		File file = testLevel(9008, true);
		open(9008);
		mouse(bar("WallGridActor"), MouseEvent.BUTTON1, 0);
		mouse(cell(4, 4), MouseEvent.BUTTON1, 0);
		// Per the checks below, this gives the box orientation 3 and quantity 5, with colour and
		// state 0 and no related actor.
		edt(() -> cell(3, 1).setObjectAttributes("front", 0, 3, 5, 0, ""));
		click("Guardar");
		JSONObject level = read(file).getJSONObject("level");
		assertEquals(8, level.getInt("width"));
		JSONArray front = level.getJSONObject("frontgrid").getJSONArray("objects");
		// The new wall is written with only its position and class, because attributes at zero are
		// left out.
		assertEquals("{\"posx\":4,\"posy\":4,\"class\":\"WallGridActor\"}", find(front, 4, 4).get().toString());
		JSONObject box = find(front, 3, 1).get();
		assertEquals(5, box.getInt("quantity"));
		assertFalse(box.has("colored") || box.has("state") || box.has("relatedactor"));
		// After saving, the world is reloaded from the file: changed is cleared and the grid shows
		// the saved values.
		assertFalse(changed());
		assertEquals(3, cell(3, 1).getOrientationFront());
		assertEquals(0, cell(3, 1).getColoredFront());
		assertEquals("WallGridActor", cell(4, 4).getClassNameFront());
	}

	/**
	 * Returns the first object at (x, y), or empty. An object lacking posx or posy makes getInt
	 * throw.
	 */
	static Optional<JSONObject> find(JSONArray arr, int x, int y) {
		for (int i = 0; i < arr.length(); i++) {
			if (arr.getJSONObject(i).getInt("posx") == x && arr.getJSONObject(i).getInt("posy") == y) return Optional.of(arr.getJSONObject(i));
		}
		return Optional.empty();
	}

	@Test
	public void saveAsWritesANewWorldAndOpensIt() throws Exception {
		File original = testLevel(9009, true);
		// The target id is only registered for deletion here; save as is expected to create its
		// file.
		File copy = testLevel(9019, false);
		byte[] before = Files.readAllBytes(original.toPath());
		open(9009);
		mouse(bar("WallGridActor"), MouseEvent.BUTTON1, 0);
		mouse(cell(4, 4), MouseEvent.BUTTON1, 0);
		later("Guardar como...");
		// Types 9019 into the input pane and presses OK.
		answer(0, "9019");
		assertTrue(find(read(copy).getJSONObject("level").getJSONObject("frontgrid").getJSONArray("objects"), 4, 4).isPresent());
		// The source level must be left byte-for-byte unchanged.
		assertArrayEquals(before, Files.readAllBytes(original.toPath()));
		assertEquals("NIVEL: 9019 - EDITANDO GRILLA: FRONT", title());
		JTree tree = (JTree) get(MainFrame.class, null, "worldsTree");
		// The new world becomes both the open world and the tree selection.
		assertEquals("9019", tree.getLastSelectedPathComponent().toString());
		assertFalse(changed());
		int files = new File(APP + "levels").list().length;
		later("Guardar como...");
		// A non-numeric id writes no file, shown by the unchanged number of entries in levels.
		answer(0, "abc");
		assertEquals(files, new File(APP + "levels").list().length);
	}

	@Test
	public void refreshAsksToSaveAndReloadsTheWorld() throws Exception {
		testLevel(9010, true);
		open(9010);
		mouse(bar("WallGridActor"), MouseEvent.BUTTON1, 0);
		mouse(cell(4, 4), MouseEvent.BUTTON1, 0);
		later("Refrescar");
		// No, button 1, discards the placed wall and reloads the world from its file.
		answer(1, null);
		assertEquals("", cell(4, 4).getClassNameFront());
		assertFalse(changed());
	}

	@Test
	public void testWorldStartsTheGameJarWithTheWorldId() throws Exception {
		// Level 1 is the shipped sample rather than a test copy.
		open(1);
		click("Probar mundo...");
		List<String> args = null;
		// Polls child processes for up to about 5 seconds for one whose last argument is the world
		// id 1.
		for (int i = 0; i < 100 && args == null; i++) {
			for (ProcessHandle p : ProcessHandle.current().children().toArray(ProcessHandle[]::new)) {
				String[] a = p.info().arguments().orElse(new String[0]);
				if (a.length > 0 && a[a.length - 1].equals("1")) args = List.of(a);
			}
			Thread.sleep(50);
		}
		assertNotNull(args);
		File jar = new File(args.get(args.indexOf("-jar") + 1));
		assertEquals(new File(APP).getCanonicalFile(), jar.getCanonicalFile().getParentFile());
		assertTrue(jar.isFile());
		// After -jar come exactly two arguments, the jar path and the id, so the list ends three
		// places after it.
		assertEquals(args.indexOf("-jar") + 3, args.size());
	}

	@Test
	public void viewMenuHidesAndShowsToolbarAndTree() throws Exception {
		start();
		click("Barra de herramientas");
		click("Selección de mundo");
		// Each view item toggles its component, so the second toolbar click shows the toolbar
		// again while the tree stays hidden.
		assertFalse(((JComponent) get(frame, "toolBar")).isVisible() || ((JComponent) get(frame, "leftScrollPane")).isVisible());
		click("Barra de herramientas");
		assertTrue(((JComponent) get(frame, "toolBar")).isVisible());
		assertFalse(((JComponent) get(frame, "leftScrollPane")).isVisible());
	}

	@Test
	public void aboutShowsTheEditorTitleAtAVisibleSize() throws Exception {
		start();
		later("Acerca de Editor...");
		JDialog about = dialog("Hello");
		// The about dialog is found by its title and must be modal and at least 200 by 80.
		assertTrue(about.isModal() && about.getWidth() >= 200 && about.getHeight() >= 80);
		assertEquals(frame.getTitle(), all(about, JLabel.class).get(0).getText());
	}

	@Test
	public void savePromptSavesDiscardsOrStays() throws Exception {
		File first = testLevel(9016, true);
		testLevel(9017, true);
		open(9016);
		mouse(bar("WallGridActor"), MouseEvent.BUTTON1, 0);
		mouse(cell(4, 4), MouseEvent.BUTTON1, 0);
		// clickNode is queued because leaving a changed world raises a modal Yes, No, Cancel
		// prompt.
		SwingUtilities.invokeLater(() -> clickNode(9017));
		// Cancel, button 2, keeps the current world together with its unsaved change.
		answer(2, null);
		assertEquals("NIVEL: 9016 - EDITANDO GRILLA: FRONT", title());
		assertTrue(changed());
		SwingUtilities.invokeLater(() -> clickNode(9016));
		// No, button 1, on reselecting 9016 reloads it without saving, so the wall is gone.
		answer(1, null);
		assertEquals("", cell(4, 4).getClassNameFront());
		mouse(cell(4, 4), MouseEvent.BUTTON1, 0);
		SwingUtilities.invokeLater(() -> clickNode(9017));
		// Yes, button 0, saves 9016 to its file before 9017 opens.
		answer(0, null);
		assertEquals("NIVEL: 9017 - EDITANDO GRILLA: FRONT", title());
		assertTrue(find(read(first).getJSONObject("level").getJSONObject("frontgrid").getJSONArray("objects"), 4, 4).isPresent());
		mouse(cell(4, 4), MouseEvent.BUTTON1, 0);
		later("Salir");
		// Cancel on the exit prompt leaves the frame open and still changed.
		answer(2, null);
		assertTrue(frame.isDisplayable() && changed());
	}
}
