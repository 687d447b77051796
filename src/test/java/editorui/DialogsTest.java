/*
 * Drives the level-properties and hints dialogs through the editor's own menus and checks two
 * things: what they write back into the selected world's JSON, and whether the frame's changed
 * flag is set. Each test copies the sample level under its own id and opens it. It then opens the
 * modal dialog with later, so the test thread keeps running, and edits fields and presses buttons
 * on the event thread through the fixture helpers. Dialog and frame fields are read by reflection,
 * so renaming a private field in those classes breaks these tests.
 */
package editorui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class DialogsTest extends EditorFixture {

	/**
	 * Reads a dialog field holding a map of text areas keyed by language code and returns the area
	 * for one language. A language absent from the map gives null.
	 */
	@SuppressWarnings("unchecked")
	static JTextArea text(JDialog dialog, String field, String language) {
		return ((Map<String, JTextArea>) get(dialog, field)).get(language);
	}

	@Test
	public void propertiesAcceptWritesTheWorldAndMarksItChanged() throws Exception {
		testLevel(9011, true);
		open(9011);
		JSONObject world = (JSONObject) get(frame, "worldSelected");
		String before = world.toString();
		later("Propiedades...");
		JDialog dialog = dialog("Propiedades del nivel");
		edt(() -> {
			((JTextField) get(dialog, "txtWidth")).setText("10");
			all(dialog, ItemTextField.class).get(1).setText("x");
		});
		// saveWorld is queued, not awaited. With a quantity of x, an option pane is expected;
		// after its first button is pressed, the dialog stays open and the world JSON is
		// unchanged.
		SwingUtilities.invokeLater(((WorldDialog) dialog)::saveWorld);
		answer(0, null);
		assertTrue(dialog.isVisible());
		assertEquals(before, world.toString());
		button(dialog, "Cancelar");
		waitHidden(dialog);
		assertFalse(changed());
		// Adding a third language entry to info gives the reopened dialog one more column, checked
		// next as three columns of 196 pixels.
		edt(() -> world.getJSONArray("info").put(new JSONObject("{\"language\":\"fr\",\"text\":\"\"}")));
		later("Propiedades...");
		JDialog again = dialog("Propiedades del nivel");
		assertEquals(3 * 196, ((JComponent) get(again, "infoPanel")).getPreferredSize().width);
		edt(() -> {
			((JTextField) get(again, "txtWidth")).setText("10");
			for (ItemTextField quantity : all(again, ItemTextField.class)) {
				// Only KeyItemActor gets a non-zero quantity, and the items.objects assertion
				// below expects it to be the only object stored.
				quantity.setText(quantity.getClassName().equals("KeyItemActor") ? "4" : "0");
			}
			// The newline typed here is expected as a pipe in the stored text, and the ES tab is
			// stored under the lower-case code es.
			text(again, "txtInfos", "ES").setText("Hola\nmundo");
		});
		button(again, "Aceptar");
		waitHidden(again);
		assertTrue(changed());
		assertEquals(10, world.getInt("width"));
		assertEquals("[{\"posx\":0,\"quantity\":4,\"class\":\"KeyItemActor\"}]", world.getJSONObject("items").getJSONArray("objects").toString());
		JSONArray infos = world.getJSONArray("info");
		for (int i = 0; i < infos.length(); i++) {
			if (infos.getJSONObject(i).getString("language").equals("es")) assertEquals("Hola|mundo", infos.getJSONObject(i).getString("text"));
		}
		// Three info entries remain, one per language column, including the empty fr entry added
		// above.
		assertEquals(3, infos.length());
		// With info removed entirely, saving still closes the dialog and writes an empty info
		// array.
		edt(() -> world.remove("info"));
		later("Propiedades...");
		JDialog noInfo = dialog("Propiedades del nivel");
		SwingUtilities.invokeLater(((WorldDialog) noInfo)::saveWorld);
		waitHidden(noInfo);
		assertFalse(noInfo.isVisible());
		assertEquals(0, world.getJSONArray("info").length());
	}

	@Test
	public void storedHintMarksTheWorldChangedAndSlotsPastTheEndAreAppended() throws Exception {
		testLevel(9012, true);
		open(9012);
		later("Hints...");
		JDialog closed = dialog("Ayudas");
		button(closed, "Cerrar");
		waitHidden(closed);
		// Closing without pressing Guardar must leave the world unchanged.
		assertFalse(changed());
		later("Hints...");
		JDialog hints = dialog("Ayudas");
		edt(() -> text(hints, "txtHints", "EN").setText("Line 1\nLine 2"));
		button(hints, "Guardar");
		// Hint 5 selects a slot past the single stored hint. The stored array below has two
		// entries, so that slot is appended after the last one rather than placed at index 4.
		button(hints, "Hint 5");
		edt(() -> text(hints, "txtHints", "ES").setText("cinco"));
		button(hints, "Guardar");
		button(hints, "Cerrar");
		waitHidden(hints);
		assertTrue(changed());
		JSONArray stored = ((JSONObject) get(frame, "worldSelected")).getJSONArray("hints");
		assertEquals(2, stored.length());
		assertTrue(stored.getJSONObject(0).toString().contains("{\"language\":\"en\",\"text\":\"Line 1|Line 2\"}"));
		assertTrue(stored.getJSONObject(1).toString().contains("{\"language\":\"es\",\"text\":\"cinco\"}"));
		// A third language in the first hint widens the hint panel to three columns on reopening.
		edt(() -> stored.getJSONObject(0).getJSONArray("hint").put(new JSONObject("{\"language\":\"fr\",\"text\":\"\"}")));
		later("Hints...");
		assertEquals(3 * 196, ((JComponent) get(dialog("Ayudas"), "hintPanel")).getPreferredSize().width);
	}
}
