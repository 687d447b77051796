/*
 * Modal dialog that edits one world's JSON object in place. The constructor stores the world, the
 * item catalog and the images folder, then initUI lays out every control by absolute bounds and
 * fills them in three steps: loadWorld for the scalar fields, loadItemsBar for one icon and
 * quantity field per catalog item, and loadLanguages for one text area per info entry. Accept runs
 * saveWorld, which writes back into the caller's object and hides the dialog with a true result;
 * Cancel hides it with false, and getDialogResult reports which happened.
 */
package editorui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorldDialog extends JDialog {
	
	/**
	 * Side of each item icon in pixels, also the per-item step used to size the items bar.
	 */
	private final int TILE=48;
	private String imagesFolder="";
	private int idWorld;
	private boolean dialogResult;
	private MainFrame mainFrame;
	/**
	 * Self reference used inside the anonymous listeners, where this would mean the listener.
	 */
	private WorldDialog worldDialog;
	private JTextField txtWidth;
	private JTextField txtHeight;
	private JTextField txtMaxitems;
	private JTextField txtDiamonds;
	private JTextField txtFixedpx;
	private JCheckBox chkGravity;
	private JCheckBox chkInitialinfo;
	private JPanel bottomPanel;
	private JScrollPane bottomScrollPane;
	private JPanel infoPanel;
	private JScrollPane infoScrollPane;
	private JLabel lblAncho;
	private JLabel lblAlto;
	private JLabel lblMaxitems;
	private JLabel lblDiamonds;
	private JLabel lblFixedpx;
	private JLabel lblGravity;
	private JLabel lblInitialinfo;
	private JSONObject worldSelected;
	private JSONObject objects;
	/**
	 * Keyed by the upper-cased language code; saveWorld lower-cases the key again when writing. A
	 * later entry with the same code replaces the earlier one in the map, so only its area is
	 * saved.
	 */
	private HashMap<String, JTextArea> txtInfos;
	
	public WorldDialog(MainFrame mainFrame, int idWorld, JSONObject worldSelected, JSONObject objects, String imagesFolder) {
		// The title given here is replaced by setTitle in initUI.
		super(mainFrame,"Propiedades del mundo", true);
		this.imagesFolder=imagesFolder;
		this.objects=objects;
		this.worldSelected=worldSelected;
		this.worldDialog=this;
		this.mainFrame=mainFrame;
		this.idWorld=idWorld;
		// Stays false unless saveWorld finishes, so any other way of hiding the dialog reports
		// false.
		this.dialogResult=false;
		initUI();
	}//WorldDialog
	
	private void initUI() {
		setSize(650, 450);
		setTitle("Propiedades del nivel");
		setLocationRelativeTo(mainFrame);
		setResizable(false);
		// Null layout: every component below is placed only by its setBounds call.
		getContentPane().setLayout(null);
		/*
		 *  Aceptar
		 */
		JButton btnAceptar = new JButton("Aceptar");
		btnAceptar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// saveWorld hides the dialog only when every value parses; otherwise the dialog
				// stays open.
				worldDialog.saveWorld();
			}
		});
		btnAceptar.setBounds(121, 360, 140, 25);
		getContentPane().add(btnAceptar);
		/*
		 *  Cancelar
		 */
		JButton btnCancelar = new JButton("Cancelar");
		btnCancelar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Hides the dialog, which lets the caller's modal setVisible call return with a
				// false result.
				worldDialog.setDialogResult(false);
			}
		});
		btnCancelar.setBounds(270, 360, 140, 25);
		getContentPane().add(btnCancelar);
		/*
		 *  Ancho
		 */
		txtWidth = new JTextField();
		txtWidth.setFont(new Font("Dialog", Font.PLAIN, 14));
		txtWidth.setBounds(121, 16, 61, 24);
		getContentPane().add(txtWidth);
		txtWidth.setColumns(10);
		/*
		 *  Alto
		 */
		txtHeight = new JTextField();
		txtHeight.setFont(new Font("Dialog", Font.PLAIN, 14));
		txtHeight.setBounds(121, 48, 61, 24);
		getContentPane().add(txtHeight);
		txtHeight.setColumns(10);
		/*
		 *  Max Items
		 */
		txtMaxitems = new JTextField();
		txtMaxitems.setFont(new Font("Dialog", Font.PLAIN, 14));
		txtMaxitems.setBounds(121, 80, 61, 24);
		getContentPane().add(txtMaxitems);
		txtMaxitems.setColumns(10);
		/*
		 *  Diamonds
		 */
		txtDiamonds = new JTextField();
		txtDiamonds.setFont(new Font("Dialog", Font.PLAIN, 14));
		txtDiamonds.setBounds(121, 112, 61, 24);
		getContentPane().add(txtDiamonds);
		txtDiamonds.setColumns(10);
		/*
		 *  Fixed PX
		 */
		txtFixedpx = new JTextField();
		txtFixedpx.setFont(new Font("Dialog", Font.PLAIN, 14));
		txtFixedpx.setBounds(121, 144, 61, 24);
		getContentPane().add(txtFixedpx);
		txtFixedpx.setColumns(10);
		/*
		 *  Gravity
		 */
		chkGravity = new JCheckBox();
		chkGravity.setFont(new Font("Dialog", Font.PLAIN, 14));
		chkGravity.setBounds(121, 176, 61, 24);
		getContentPane().add(chkGravity);
		chkGravity.setText("");
		/*
		 *  InitialInfo
		 */
		chkInitialinfo = new JCheckBox();
		chkInitialinfo.setFont(new Font("Dialog", Font.PLAIN, 14));
		chkInitialinfo.setBounds(121, 204, 61, 24);
		getContentPane().add(chkInitialinfo);
		chkInitialinfo.setText("");
		/*
		 *  Labels
		 */
		lblAncho = new JLabel("Ancho:");
		lblAncho.setHorizontalAlignment(SwingConstants.RIGHT);
		lblAncho.setBounds(12, 16, 102, 24);
		getContentPane().add(lblAncho);
		lblAlto = new JLabel("Alto:");
		lblAlto.setHorizontalAlignment(SwingConstants.RIGHT);
		lblAlto.setBounds(12, 48, 102, 24);
		getContentPane().add(lblAlto);
		lblMaxitems = new JLabel("Max.Items:");
		lblMaxitems.setHorizontalAlignment(SwingConstants.RIGHT);
		lblMaxitems.setBounds(12, 80, 102, 24);
		getContentPane().add(lblMaxitems);
		lblDiamonds = new JLabel("Diamantes:");
		lblDiamonds.setHorizontalAlignment(SwingConstants.RIGHT);
		lblDiamonds.setBounds(12, 112, 102, 24);
		getContentPane().add(lblDiamonds);
		lblFixedpx = new JLabel("Grilla px:");
		lblFixedpx.setHorizontalAlignment(SwingConstants.RIGHT);
		lblFixedpx.setBounds(12, 144, 102, 24);
		getContentPane().add(lblFixedpx);
		lblGravity = new JLabel("Gravedad:");
		lblGravity.setHorizontalAlignment(SwingConstants.RIGHT);
		lblGravity.setBounds(12, 176, 102, 24);
		getContentPane().add(lblGravity);
		lblInitialinfo = new JLabel("Info inicio:");
		lblInitialinfo.setHorizontalAlignment(SwingConstants.RIGHT);
		lblInitialinfo.setBounds(12, 204, 102, 24);
		getContentPane().add(lblInitialinfo);
		/*
		 * Items bar
		 */
		bottomPanel=new JPanel();
		bottomPanel.setLayout(null);
		// One pixel wide placeholder; loadItemsBar resizes the panel once it knows how many items
		// there are.
		bottomPanel.setSize(1,TILE);
		bottomPanel.setPreferredSize(new Dimension(1,TILE));
		bottomPanel.setMinimumSize(new Dimension(1,TILE));
		bottomPanel.setMaximumSize(new Dimension(1,TILE));
		bottomScrollPane=new JScrollPane(bottomPanel);
		bottomScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		bottomScrollPane.setBounds(121, 250, 500, 84);
		getContentPane().add(bottomScrollPane);
		/*
		 *  Infos
		 */
		infoPanel=new JPanel();
		infoPanel.setLayout(null);
		// Placeholder width again; loadLanguages sets the real preferred width from the number of
		// languages.
		infoPanel.setSize(1,186);
		infoPanel.setPreferredSize(new Dimension(1,186));
		infoPanel.setMinimumSize(new Dimension(1,186));
		infoPanel.setMaximumSize(new Dimension(1,186));
		infoScrollPane=new JScrollPane(infoPanel);
		infoScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		infoScrollPane.setBounds(220, 16, 400, 210);
		getContentPane().add(infoScrollPane);
		/*
		 * Load World
		 */
		loadWorld();
		/*
		 * Load Items bar
		 */
		loadItemsBar();
		/*
		 * Load languages
		 */
		loadLanguages();
	}//initUI
	
	/**
	 * Builds the bar from objects.editor.items, an icon with a quantity field under it. The
	 * quantity is taken from the first entry in the world's items.objects with the same class, or
	 * 0 if none matches. A missing key stops the loop, but columns already added stay and still
	 * count towards the width.
	 */
	private void loadItemsBar() {
		int x=1;
		int y=1;
		try {
			JSONObject root=objects.getJSONObject("editor");
			JSONArray arr=root.getJSONArray("items");
			JSONArray items=worldSelected.getJSONObject("items").getJSONArray("objects");
			for(int i=0;(i<arr.length());i++) {
				JSONObject object=arr.getJSONObject(i);
				String className=object.getString("class");
				ItemLabel label=new ItemLabel(TILE,x,y,imagesFolder);
				// Each column starts one pixel left of the previous one's right edge: x=1 gives 0,
				// x=2 gives 47, x=3 gives 94. With y=1 the top is -1.
				label.setBounds((x-1)*TILE-x+1, (y-1)*TILE-y, TILE, TILE);
				label.setObject(className,"");
				bottomPanel.add(label);
				ItemTextField txt=new ItemTextField();
				txt.setClassName(className);
				txt.setFont(new Font("Dialog", Font.PLAIN, 14));
				// The field sits one pixel right of its icon and is one pixel wider, its top at
				// -1+48=47 for y=1.
				txt.setBounds((x-1)*TILE-x+2, (y-1)*TILE-y+TILE, TILE+1, 24);
				bottomPanel.add(txt);
				txt.setColumns(10);
				int quantity=0;
				for(int j=0;(j<items.length());j++) {
					JSONObject item=items.getJSONObject(j);
					if(item.getString("class").equals(className)) {
						quantity=item.getInt("quantity");
						break;
					}//if(item.getString("class").equals(className))
				}//for(int j=0;(j<items.length());j++)
				txt.setText(String.valueOf(quantity));
				x++;
			}//for(int i=0;(i<arr.length());i++)
		} catch(Exception e) {
			e.printStackTrace();
		}//try
		// x ends one past the number of columns built, so 3 items give 48*4+10=202 pixels of
		// width.
		int pxWidth=TILE*x+10;
		bottomPanel.setSize(pxWidth,32);
		bottomPanel.setPreferredSize(new Dimension(pxWidth,32));
		bottomPanel.setMinimumSize(new Dimension(pxWidth,32));
		bottomPanel.setMaximumSize(new Dimension(pxWidth,32));
		this.repaint();
	}//loadItemsBar
	
	public boolean getDialogResult() {
		return this.dialogResult;
	}//getDialogResult
	
	/**
	 * Hiding a modal dialog returns control to whoever called setVisible(true), which can then
	 * read the stored result.
	 */
	public void setDialogResult(boolean value) {
		this.dialogResult=value;
		this.setVisible(false);
	}//setDialogResult
	
	public int getIdWorld() {
		return this.idWorld;
	}//getIdWorld
	
	/**
	 * Every control is set to zero or unchecked first, so a missing or mistyped key leaves it and
	 * all later keys at those defaults, while keys read before it keep their values.
	 */
	private void loadWorld() {
		/*
		 * Init
		 */
		txtWidth.setText("0");
		txtHeight.setText("0");
		txtMaxitems.setText("0");
		txtDiamonds.setText("0");
		txtFixedpx.setText("0");
		chkGravity.setSelected(false);
		chkInitialinfo.setSelected(false);
		/*
		 * Load data
		 */
		try {
			txtWidth.setText(String.valueOf(worldSelected.getInt("width")));
			txtHeight.setText(String.valueOf(worldSelected.getInt("height")));
			txtMaxitems.setText(String.valueOf(worldSelected.getInt("maxitems")));
			txtDiamonds.setText(String.valueOf(worldSelected.getInt("diamonds")));
			txtFixedpx.setText(String.valueOf(worldSelected.getInt("fixedpx")));
			chkGravity.setSelected(worldSelected.getBoolean("gravity"));
			chkInitialinfo.setSelected(worldSelected.getBoolean("initialinfo"));
		} catch(Exception e) {
			e.printStackTrace();
		}//try
	}//loadWorld
	
	private void loadLanguages() {
		// x is the left edge of the next language column and w its width.
		int x=0;
		int w=196;
		try {
			// The map is created before the info array is read, so a world without info leaves it
			// empty and saveWorld then writes an empty info array.
			this.txtInfos=new HashMap<String,JTextArea>();
			JSONArray infos=worldSelected.getJSONArray("info");
			for(int i=0;(i<infos.length());i++) {
				String lang=infos.getJSONObject(i).getString("language").toUpperCase();
				JLabel lbl=new JLabel(lang);
				lbl.setHorizontalAlignment(SwingConstants.CENTER);
				lbl.setBounds(x, 0, w, 24);
				lbl.setBackground(Color.DARK_GRAY);
				infoPanel.add(lbl);
				// A | in stored text marks a line break; saveWorld turns line breaks back into |.
				String text=infos.getJSONObject(i).getString("text").replace("|","\r\n");
				JTextArea txt = new JTextArea();
				txt.setFont(new Font("Dialog", Font.PLAIN, 12));
				txt.setBounds(0, 0, w, 170);
				txt.setColumns(10);
				txt.setText(text);
				JScrollPane sp=new JScrollPane(txt);
				sp.setBounds(x, 24, w, 170);
				infoPanel.add(sp);
				txtInfos.put(lang,txt);
				x+=w;
			}//for(int i=0;(i<infos.length());i++)
		} catch(Exception e) {
			e.printStackTrace();
		}//try
		// Width is w per language, for example 3 languages give 588 pixels, wider than the 400
		// pixel viewport, so it scrolls.
		infoPanel.setPreferredSize(new Dimension(x,186));
	}//loadLanguages
	
	/**
	 * Writes the form into a copy of the world, and the copy into the same world object the caller
	 * passed in only when every field was read. A non-numeric entry changes nothing, shows a
	 * message and leaves the dialog open.
	 */
	public void saveWorld() {
		try {
			// Deep copy made by serialising and parsing, so a parse failure further down leaves
			// the caller's object as it was.
			JSONObject world=new JSONObject(worldSelected.toString());
			world.put("width", Integer.parseInt(txtWidth.getText()));
			world.put("height", Integer.parseInt(txtHeight.getText()));
			world.put("maxitems", Integer.parseInt(txtMaxitems.getText()));
			world.put("diamonds", Integer.parseInt(txtDiamonds.getText()));
			world.put("fixedpx", Integer.parseInt(txtFixedpx.getText()));
			world.put("gravity", chkGravity.isSelected());
			world.put("initialinfo", chkInitialinfo.isSelected());
			JSONObject items=world.getJSONObject("items");
			JSONArray itemsobj=new JSONArray();
			// The objects list is rebuilt from scratch from the bar fields, dropping whatever it
			// held before.
			items.remove("objects");
			items.put("objects",itemsobj);
			// posx counts only kept items, so positions run from 0 with no gaps in bar order.
			// Quantities 2, 0, 5 give posx 0 and 1.
			int x=0;
			// Components come back in the order added, icon then field for each column, and the
			// type check skips the icons.
			for(Component c: bottomPanel.getComponents()) {
				if(c instanceof ItemTextField) {
					int quantity=Integer.parseInt(((ItemTextField)c).getText());
					// Zero and negative quantities are left out of the saved list.
					if(quantity>0) {
						JSONObject item=new JSONObject();
						item.put("class", ((ItemTextField)c).getClassName());
						item.put("posx", x);
						item.put("quantity", quantity);
						itemsobj.put(item);
						x++;
					}//if(quantity>0)
				}//if(c instanceof ItemTextField)
			}//for(Component c: bottomPanel.getComponents())
			JSONArray infos=new JSONArray();
			world.remove("info");
			world.put("info",infos);
			// HashMap keys carry no fixed order, so info entries may be saved in a different order
			// than they were loaded.
			for(String lang: txtInfos.keySet()) {
				// CRLF is replaced before a lone LF so that one line break becomes a single | and
				// not two.
				String text=txtInfos.get(lang).getText().replace("\r\n", "|").replace("\n", "|");
				JSONObject info=new JSONObject();
				info.put("language", lang.toLowerCase());
				info.put("text", text);
				infos.put(info);
			}//for(String lang: txtInfos.keySet())
			// Copying key by key updates the object the caller holds instead of replacing the
			// reference. The copy has every original key, so nothing is dropped.
			for(String key: world.keySet()) {
				worldSelected.put(key, world.get(key));
			}//for(String key: world.keySet())
			// Reached only after every value has parsed, and it sets the result to true and hides
			// the dialog.
			this.setDialogResult(true);
		} catch(Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, "Los valores numéricos y las cantidades deben ser números enteros.", "Propiedades del nivel", JOptionPane.ERROR_MESSAGE);
		}//try
	}//saveWorld
	
}//class
