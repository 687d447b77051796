/*
 * Checks two model classes without starting the editor: Actor's wrapping counters, and which actor
 * image an ItemLabel paints for a class name and colour. Labels load images from the images/actors
 * folder under the fixture's APP path.
 */
package editorui;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.Test;

public class ModelTest {

	@Test
	public void actorCyclesWrapToZeroPastTheLimit() {
		Actor actor = new Actor();
		// With limit 3, colour 3 wraps to 0 and the next step gives 1. With limit 1, orientation
		// goes 0 to 1, then back to 0.
		actor.setColored(3);
		actor.changeColored(3);
		actor.changeOrientation(1);
		actor.changeOrientation(1);
		assertEquals(0, actor.getColored());
		assertEquals(0, actor.getOrientation());
		actor.changeColored(3);
		assertEquals(1, actor.getColored());
	}

	@Test
	public void labelImageDropsTheSuffixAndAddsColoredAboveZero() throws Exception {
		// A 48-pixel label at column 0, row 0.
		ItemLabel label = new ItemLabel(48, 0, 0, EditorFixture.APP + "images/actors");
		label.setObject("BoxGridActor", "back");
		label.setObjectAttributes("back", 2, 0, 0, 0, "");
		// BoxGridActor with colour 2 paints box2.png: the GridActor suffix is dropped and the
		// colour appended because it is above zero.
		assertEquals(EditorFixture.imageColour("box2.png"), EditorFixture.pixel(label));
		label.setObject("DiamondFreeActor", "free");
		assertEquals(EditorFixture.imageColour("diamond.png"), EditorFixture.pixel(label));
		label.setObject("", "free");
		label.setObject("", "back");
		// Once the back and free classes are emptied, the bar class decides the image, and a label
		// with no class at all paints gray.
		label.setObject("BombItemActor", "bar");
		assertEquals("BombItemActor", label.getBarClassName());
		assertEquals("", label.getClassNameBack() + label.getClassNameFree());
		assertEquals(EditorFixture.imageColour("bomb.png"), EditorFixture.pixel(label));
		label.setObject("", "bar");
		assertEquals(Color.GRAY.getRGB(), EditorFixture.pixel(label));
	}
}
