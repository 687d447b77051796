/*
 * Stand-in for the game that "Probar mundo" starts. The game itself is not part of this project:
 * this program only opens a window titled with the world id and shows the text of
 * levels/NNNN.json, read from the folder beside its jar.
 */

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class GameStandIn {

	public static void main(String[] args) throws Exception {
		String id = args.length > 0 ? args[0] : "";
		int idWorld = 0;
		try {
			idWorld = Integer.parseInt(id);
		} catch (NumberFormatException e) {
			// a bad id is said below, as one of 0 or less
		}
		File folder = new File(GameStandIn.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
		File level = new File(folder, "levels/" + String.format("%04d", idWorld) + ".json");
		String text;
		if (idWorld <= 0) {
			text = "Id de mundo no válido: " + id;
		} else if (!level.isFile()) {
			text = "No existe el archivo " + level.getPath();
		} else {
			text = new String(Files.readAllBytes(level.toPath()), StandardCharsets.UTF_8);
		}
		JTextArea area = new JTextArea(text);
		area.setLineWrap(true);
		area.setEditable(false);
		JFrame frame = new JFrame("Mundo " + id);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(new JScrollPane(area));
		frame.setSize(640, 400);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
