/*
 * A Swing editor window for numbered JSON level files. It lists the level files in a tree and
 * loads the chosen one into a grid of ItemLabel cells, each with three layers: front grid, back
 * grid and free objects. The user paints objects picked from a palette read from objects.json, and
 * the grid is written back to a level file. The constructor runs initUI, which builds the menus,
 * toolbar and panels and then calls loadItemsBar, loadWorlds and selectWorld in that order. Every
 * listener calls through the static mainFrame, and the changed flag makes saveChanges ask before
 * any action that would drop edits.
 */
package editorui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import net.miginfocom.swing.MigLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds one loaded level at a time: idWorldSelected, jsonFile, objWorldSelected and worldSelected
 * describe it, and the cells of centerPanel hold its edited contents until saveWorld rebuilds the
 * JSON from them.
 */
public class MainFrame extends JFrame {

	/**
	 * Globals
	 */
	private boolean dev = false;
	/**
	 * Used as the base folder in place of the code-source location only when dev is true, both in
	 * the constructor and in testWorld.
	 */
	private String appPathDev = "/home/user/Documentos/Crastals/Crastals/";
	private final int SCREEN_WIDTH = 800;
	private final int SCREEN_HEIGHT = 600;
	/**
	 * Pixel edge of every square cell. The palette and grid layout formulas place neighbouring
	 * cells so that they overlap by one pixel column.
	 */
	private final int TILE = 48; // Tile Size
	
	/**
	 * The three folder fields are filled in the constructor by appending to the same base path; no
	 * separator is inserted between the base and the suffix.
	 */
	private String imagesFolder = ""; // Images Folder
	private String levelsFolder = ""; // Levels Folder
	private String objectsFolder = ""; // Objects Folder
	
	/**
	 * UI Elements
	 */
	private static MainFrame mainFrame;
	
	private JMenuItem mntmGuardar;
	private JMenuItem mntmGuardarComo;
	private JMenuItem mntmPropiedades;
	private JMenuItem mntmHints;
	/**
	 * The two Ver checkboxes are read by setVisibleComponents to show or hide the toolbar and the
	 * level tree.
	 */
	private JCheckBoxMenuItem chckbxmntmBarraDeHerramientas;
	private JCheckBoxMenuItem chckbxmntmSeleccinDeMundo;
	/**
	 * The three layer checkboxes act as one exclusive choice: enableGrid unticks all and ticks
	 * one, and performItemAction reads them to decide which layer a click edits.
	 */
	private JCheckBoxMenuItem chkFrontgrid;
	private JCheckBoxMenuItem chkBackgrid;
	private JCheckBoxMenuItem chkFree;
	private JToolBar toolBar;
	private JScrollPane leftScrollPane;
	private JButton btnGuardar;
	private JButton btnPropiedades;
	private JButton btnHints;

	/**
	 * Uses no layout manager, so every grid cell is placed with setBounds. Its fixed size is reset
	 * by selectWorld to the grid's pixel size so the scroll pane can scroll across it.
	 */
	private JPanel centerPanel;
	private JScrollPane centerScrollPane;
	/**
	 * Column header of the center scroll pane; enableGrid rewrites it with the level number and
	 * active layer.
	 */
	private JLabel lblTituloDelMundo;

	/**
	 * Holds the palette labels, one per object definition, also placed with absolute bounds.
	 */
	private JPanel bottomPanel;
	private JScrollPane bottomScrollPane;
	
	/**
	 * UI Variables
	 */
	private static JTree worldsTree;
	/**
	 * Button currently held on a grid cell: set on press, reset to 0 on release. Other buttons
	 * leave the old value. While it is 0, a mouse move over a cell only acts when Ctrl or Alt is
	 * held.
	 */
	private int mouseButton;
	
	/**
	 * Crastals Model Variables
	 */
	JSONObject objects;
	/**
	 * 0 means no level is loaded; selectWorld sets it back to 0 when a level fails to load.
	 */
	private int idWorldSelected;
	/**
	 * The whole parsed level file; saveWorld writes this object back to disk.
	 */
	JSONObject objWorldSelected;
	/**
	 * The "level" object inside objWorldSelected. The dialogs and saveWorld change it in place, so
	 * edits there are part of the next write.
	 */
	JSONObject worldSelected;
	/**
	 * Path the current level was read from, or "" when none is loaded; plain Guardar writes back
	 * to it.
	 */
	private String jsonFile;
	/**
	 * Set by grid edits and accepted dialogs, cleared after a successful load; saveChanges prompts
	 * only while it is true.
	 */
	private boolean changed;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) throws InterruptedException {
		// The constructor runs before mainFrame is assigned, so nothing during construction may
		// call a listener that uses mainFrame. loadWorlds(0) relies on this by selecting no node.
		mainFrame = new MainFrame();
		mainFrame.setVisible(true);
	}

	/**
	 * Create the application.
	 */
	public MainFrame() {
		// Location of the running code as a URL path. Every folder below is formed by string
		// concatenation onto it.
		String appPath = this.getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
		if (dev) {
			appPath = appPathDev;
		}
		this.levelsFolder = appPath + "levels";
		this.imagesFolder = appPath + "images/actors";
		// objectsFolder is the base itself: objects.json and images/iconeditor128.png are read
		// relative to it.
		this.objectsFolder = appPath;
		initUI();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initUI() {
		Image icon = null;
		// An unreadable icon only prints a stack trace; the window is still built.
		try {
			icon = ImageIO.read(new File(objectsFolder+"images","iconeditor128.png"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		setIconImage(icon);
		setSize(SCREEN_WIDTH, SCREEN_HEIGHT);
		setExtendedState(JFrame.MAXIMIZED_BOTH);
		setTitle("Crastals Level Editor");
		setLocationRelativeTo(null);
		// Closing is left to the window listener below so that unsaved changes can be offered for
		// saving before exit.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new MigLayout("", "", ""));
		
		// Salir de Crastals
		addWindowListener(new WindowAdapter() {
				 public void windowClosing(WindowEvent e) {
					 // Exits only when saveChanges agrees. Cancel, or a save that fails, keeps the
					 // editor open.
					 if (mainFrame.saveChanges()) {
						 System.exit(0);
					 }
				 }
			});		
		
		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		JMenu mnArchivo = new JMenu("Archivo");
		menuBar.add(mnArchivo);
		
		mntmGuardar = new JMenuItem("Guardar", new ImageIcon(MainFrame.class.getResource("/savemn.gif")));
		mntmGuardar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainFrame.saveWorld(false);
			}
		});		
		// Ctrl+S; the toolbar save button calls the same saveWorld(false).
		mntmGuardar.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));	
		mnArchivo.addSeparator();
		mnArchivo.add(mntmGuardar);
		
		mntmGuardarComo = new JMenuItem("Guardar como...");
		mntmGuardarComo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainFrame.saveWorld(true);
			}
		});
		mnArchivo.add(mntmGuardarComo);

		JMenuItem mntmSalir = new JMenuItem("Salir");
		mntmSalir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Salir fires a window-closing event, so it goes through the same unsaved-changes
				// check as the title-bar close button.
				mainFrame.dispatchEvent(new WindowEvent(mainFrame, WindowEvent.WINDOW_CLOSING));
			}
		});

		
		
		mnArchivo.addSeparator();
		JMenuItem mntmRefrescar = new JMenuItem("Refrescar", new ImageIcon(MainFrame.class.getResource("/updmn.gif")));
		mntmRefrescar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				mainFrame.refreshWorld();
			}
		});
		// F5 reloads the current level from disk, after the unsaved-changes prompt.
		mntmRefrescar.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		mnArchivo.add(mntmRefrescar);
		mnArchivo.addSeparator();
		mnArchivo.add(mntmSalir);

		JMenu mnEdicin = new JMenu("Edición");
		menuBar.add(mnEdicin);

		chkFrontgrid = new JCheckBoxMenuItem("Grilla frontal");
		chkFrontgrid.setSelected(true);
		chkFrontgrid.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// enableGrid re-ticks this item and unticks the other two, so clicking a ticked
				// layer item cannot leave no layer selected.
				enableGrid("front");
			}
		});
		// Keys 1, 2 and 3 switch to the front, back and free layers.
		chkFrontgrid.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1, 0));
		mnEdicin.add(chkFrontgrid);
		
		chkBackgrid = new JCheckBoxMenuItem("Grilla posterior");
		chkBackgrid.setSelected(false);
		chkBackgrid.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enableGrid("back");
			}
		});
		chkBackgrid.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_2, 0));
		mnEdicin.add(chkBackgrid);

		chkFree = new JCheckBoxMenuItem("Objetos libres");
		chkFree.setSelected(false);
		chkFree.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enableGrid("free");
			}
		});
		chkFree.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_3, 0));
		mnEdicin.add(chkFree);
		mnEdicin.addSeparator();
		
		mntmPropiedades = new JMenuItem("Propiedades...", new ImageIcon(MainFrame.class.getResource("/editmn.gif")));
		mntmPropiedades.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				mainFrame.propertiesWorld();
			}
		});
		mnEdicin.add(mntmPropiedades);		
		
		mntmHints = new JMenuItem("Hints...", new ImageIcon(MainFrame.class.getResource("/hintmn.gif")));
		mntmHints.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				mainFrame.hintsWorld();
			}
		});
		mnEdicin.add(mntmHints);		
		
		JMenu mnHerramientas = new JMenu("Herramientas");
		menuBar.add(mnHerramientas);
				
		JMenuItem mntmProbarMundo = new JMenuItem("Probar mundo...", new ImageIcon(MainFrame.class.getResource("/testmn.gif")));
		mntmProbarMundo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				mainFrame.testWorld();
			}
		});
		mnHerramientas.add(mntmProbarMundo);		
		
		JMenu mnVer = new JMenu("Ver");
		menuBar.add(mnVer);

		chckbxmntmBarraDeHerramientas = new JCheckBoxMenuItem("Barra de herramientas");
		chckbxmntmBarraDeHerramientas.setSelected(true);
		chckbxmntmBarraDeHerramientas.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainFrame.setVisibleComponents();
			}
		});
		mnVer.add(chckbxmntmBarraDeHerramientas);

		chckbxmntmSeleccinDeMundo = new JCheckBoxMenuItem("Selección de mundo");
		chckbxmntmSeleccinDeMundo.setSelected(true);
		chckbxmntmSeleccinDeMundo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainFrame.setVisibleComponents();
			}
		});
		mnVer.add(chckbxmntmSeleccinDeMundo);

		JMenu mnAyuda = new JMenu("Ayuda");
		menuBar.add(mnAyuda);

		JMenuItem mntmAcercaDeEditor = new JMenuItem("Acerca de Editor...", new ImageIcon(MainFrame.class.getResource("/info.gif")));
		mntmAcercaDeEditor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainFrame.about();
			}
		});
		mnAyuda.add(mntmAcercaDeEditor);

		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		// MigLayout dock constraints; hidemode 3 lets a hidden toolbar give up its space to the
		// center dock.
		getContentPane().add(toolBar, "dock north, h 36:36:36,hidemode 3");

		btnGuardar = new JButton("");
		btnGuardar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainFrame.saveWorld(false);
			}
		});
		btnGuardar.setIcon(new ImageIcon(MainFrame.class.getResource("/savedoc.gif")));
		toolBar.add(btnGuardar);

		// Created here but added to the toolbar later, so the button order is save, properties,
		// hints, refresh, test.
		final JButton btnActualizar = new JButton("");
		btnActualizar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				mainFrame.refreshWorld();
			}
		});
		
		btnPropiedades = new JButton("");
		btnPropiedades.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainFrame.propertiesWorld();
			}
		});
		btnPropiedades.setIcon(new ImageIcon(MainFrame.class.getResource("/editdoc.gif")));
		toolBar.add(btnPropiedades);				
		
		btnHints = new JButton("");
		btnHints.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mainFrame.hintsWorld();
			}
		});
		btnHints.setIcon(new ImageIcon(MainFrame.class.getResource("/hint.gif")));
		toolBar.add(btnHints);				
		
		btnActualizar.setIcon(new ImageIcon(MainFrame.class.getResource("/upddoc.gif")));
		toolBar.add(btnActualizar);

		final JButton btnProbar = new JButton("");
		btnProbar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				mainFrame.testWorld();
			}
		});
		btnProbar.setIcon(new ImageIcon(MainFrame.class.getResource("/testdoc.gif")));
		toolBar.add(btnProbar);

		leftScrollPane = new JScrollPane();
		// The tree column is fixed at 224 pixels: minimum, preferred and maximum are equal.
		getContentPane().add(leftScrollPane, "dock west, w 224:224:224,hidemode 3");

		centerPanel = new JPanel();
		centerPanel.setLayout(null);
		// 1x1 placeholder until selectWorld sizes the panel to a loaded grid.
		centerPanel.setSize(1,1);
		centerPanel.setPreferredSize(new Dimension(1,1));
		centerPanel.setMinimumSize(new Dimension(1,1));
		centerPanel.setMaximumSize(new Dimension(1,1));

		centerScrollPane = new JScrollPane(centerPanel);
		centerScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		centerScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		lblTituloDelMundo = new JLabel("Titulo del mundo");
		lblTituloDelMundo.setHorizontalAlignment(SwingConstants.LEFT);
		lblTituloDelMundo.setBackground(Color.DARK_GRAY);
		centerScrollPane.setColumnHeaderView(lblTituloDelMundo);
		
		getContentPane().add(centerScrollPane, "dock center");
		
		bottomPanel = new JPanel();
		bottomPanel.setLayout(null);
		// Also a placeholder; loadItemsBar resizes the panel once the palette is built.
		bottomPanel.setSize(1,TILE);
		bottomPanel.setPreferredSize(new Dimension(1,TILE));
		bottomPanel.setMinimumSize(new Dimension(1,TILE));
		bottomPanel.setMaximumSize(new Dimension(1,TILE));

		bottomScrollPane = new JScrollPane(bottomPanel);
		bottomScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

		// Height = Tile + scrollbar (17) + border (1)
		int hdock = TILE + 17 + 1;
		// hdock = 48 + 17 + 1 = 66. Used as minimum, preferred and maximum, so the palette strip
		// stays exactly 66 pixels high.
		getContentPane().add(bottomScrollPane, "dock south, h " + hdock + ":" + hdock + ":" + hdock);
		
		// The palette comes first so that objects is parsed before any level is shown.
		// loadWorlds(0) builds the tree without selecting a node, since only ids above 0 get
		// nodes. selectWorld(0) loads nothing but still runs enableGrid, which sets the header to
		// "NIVEL: 0 - EDITANDO GRILLA: FRONT".
		loadItemsBar();
		loadWorlds(0);
		selectWorld(0);
	}

	/**
	 * boolean saveChanges()
	 * @return boolean
	 * 
	 * Answers "true" if can save changes Crastals Level Editor  
	 * 
	 * */		
	public boolean saveChanges() {
		// Returns true when the caller may go on. With no pending changes it returns true at once.
		// Yes saves in place and passes on the save result. No returns true and the edits are
		// lost. Cancel returns false. Closing the prompt gives CLOSED_OPTION, which matches
		// neither branch, so it returns true like No.
		boolean returnValue = true;
		if (this.changed) {
			int reply = JOptionPane.showConfirmDialog(null, "¿Desea guardar los cambios?", "Patetiz Editor", JOptionPane.YES_NO_CANCEL_OPTION);
			if (reply == JOptionPane.YES_OPTION) {
				if (!this.saveWorld(false)) {
					returnValue = false;
				}
			} else if (reply == JOptionPane.CANCEL_OPTION) {
				returnValue = false;
			}
		}
		return returnValue;
	}	
	
	/**
	 * void setVisibleComponents()
	 * 
	 * Update visibles components
	 * 
	 * */		
	public void setVisibleComponents() {
		this.toolBar.setVisible(false);
		this.leftScrollPane.setVisible(false);
		this.toolBar.setVisible(true);
		this.leftScrollPane.setVisible(true);
		// Whatever the earlier toggling does, each component ends up visible exactly when its Ver
		// checkbox is ticked.
		this.toolBar.setVisible(this.chckbxmntmBarraDeHerramientas.getState());
		this.leftScrollPane.setVisible(this.chckbxmntmSeleccinDeMundo.getState());
	}	
	
	/**
	 * void loadWorlds(int idWorldSel)
	 * 
	 * Load all the worlds and select specific world "idWorldSel"
	 * 
	 * */	
	private void loadWorlds(int idWorldSel) {
		// Wait cursor while the folder is scanned; it is restored at the end, since every failure
		// inside the scan is caught.
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		DefaultMutableTreeNode worldsRootNode = new DefaultMutableTreeNode("Niveles"); 
		
		DefaultMutableTreeNode selectedNode = null;
		try {
			File dir = new File(this.levelsFolder);
		    // list() gives null when the folder is missing or unreadable; the tree is then built
		    // with no level nodes.
		    String[] ficheros = dir.list();
		    if (ficheros != null) {
			    // Sorting by name puts zero-padded names such as 0007.json and 0012.json in
			    // numeric order. Unpadded names sort as text, so "100.json" comes before
			    // "20.json".
			    Arrays.sort(ficheros);
			    for (int x=0; x < ficheros.length; x++) {
	                if (ficheros[x].endsWith(".json")) {
	                    int idLevel = 0;
	                    try {
	                    	// Strips the last extension and parses the rest: "0012.json" becomes
	                    	// "0012", which gives 12. A non-numeric name prints a trace, keeps 0
	                    	// and is skipped by the check below.
	                    	idLevel = Integer.parseInt(ficheros[x].replaceFirst("[.][^.]+$", ""));
	                    } catch (Exception e) {
	                    	e.printStackTrace();
						}
	                    if (idLevel > 0) {

		           			String icon = "/star.gif";
	            		    DefaultMutableTreeNode worldNode = new DefaultMutableTreeNode();
	            		    // The selection listener reads this user object back and calls getId
	            		    // on it to find the level to open.
	            		    worldNode.setUserObject(new Item(idLevel,idLevel,icon));
	            		    worldsRootNode.add(worldNode);
	
	                    	// If two files parse to the same id, such as "0012.json" and
	                    	// "12.json", both get nodes and the later one in sort order becomes
	                    	// the selected node.
	                    	if (idLevel == idWorldSel) {
	                    		selectedNode = worldNode;  
	                    	}	                    	
	                    }
	                }
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (worldsTree != null) {
			leftScrollPane.remove(worldsTree);
		}
		// Every call builds a new tree with its own listener; setViewportView below swaps it into
		// the left pane.
		worldsTree = new JTree(worldsRootNode);
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		renderer.setClosedIcon(new ImageIcon(MainFrame.class.getResource("/book.gif")));
		renderer.setOpenIcon(new ImageIcon(MainFrame.class.getResource("/book.gif")));
		renderer.setLeafIcon(new ImageIcon(MainFrame.class.getResource("/star.gif")));
		worldsTree.setCellRenderer(renderer);
		worldsTree.setShowsRootHandles(true);
		// The "Niveles" root is hidden, so each level shows as a top-level row.
		worldsTree.setRootVisible(false);
		leftScrollPane.setViewportView(worldsTree);
		worldsTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // Null when the selection is cleared, which must not load anything.
                DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) worldsTree.getLastSelectedPathComponent();
                if (selectedNode == null) {
                	return;
                }
                Item worldItem = (Item)selectedNode.getUserObject();
                // Asks about unsaved edits before switching; on Cancel or a failed save the
                // current level stays loaded.
                if (!mainFrame.saveChanges()) {
                	return;
                }
                int idWorld = worldItem.getId();
                mainFrame.selectWorld(idWorld);
            }    
		});

		if (selectedNode != null) {
			// A separate model is built only to compute the root-to-node path; the nodes are the
			// same objects that are in the tree.
			DefaultTreeModel m_model = new DefaultTreeModel(worldsRootNode);
			TreeNode[] nodes = m_model.getPathToRoot(selectedNode);
			TreePath path = new TreePath(nodes);
			System.out.println(path.toString());
			worldsTree.setExpandsSelectedPaths(true);
			// Setting the selection fires the listener above, which loads the level. saveWorld
			// uses this to open a world after Guardar como, having cleared changed first so no
			// prompt appears.
			worldsTree.setSelectionPath(new TreePath(nodes));			
		}
		this.setCursor(Cursor.getDefaultCursor());		
	}
	
	/**
	 * void loadItemsBar()
	 * 
	 * Load Items Bar
	 * 
	 * */	
	private void loadItemsBar() {
		// x is the 1-based palette slot, advanced once per definition; y stays 1, so the palette
		// is a single row.
		int x = 1;
		int y = 1;
		try {
			objects = null;
			// If this read fails, objects stays null. The palette then stays empty, and later
			// lookups in performItemAction fail inside their own try block.
			try (InputStream input = new FileInputStream(this.objectsFolder+"/objects.json")) {
				objects = new JSONObject(new JSONTokener(input));
			}
						
			JSONObject root = objects.getJSONObject("editor");
			JSONArray arr = root.getJSONArray("objects");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject object = arr.getJSONObject(i);
				String className = object.getString("class");

				// front, back and free are required. A missing key throws into the catch outside
				// the loop, so that entry and every entry after it are left out of the palette.
				Boolean front = object.getBoolean("front");
				Boolean back = object.getBoolean("back");
				Boolean free = object.getBoolean("free");
				
				int colored = 0;
				int orientation = 0;
				// colored and orientation are optional and default to 0. performItemAction reads
				// the same keys again when handling right clicks.
				if (object.has("colored")) colored = object.getInt("colored");
				if (object.has("orientation")) orientation = object.getInt("orientation");				
		
	            final ItemLabel label = new ItemLabel(TILE, x, y, this.imagesFolder);	           
	            // Left edge = (x-1)*48 - x + 1: slot 1 is at 0, slot 2 at 47 and slot 3 at 94, so
	            // neighbours share one pixel. The top is (1-1)*48 - 1 = -1.
	            label.setBounds(((x-1)*TILE)-x+1, ((y-1)*TILE)-y, TILE, TILE);
				label.setObject(className,"");
				label.setBarAttributes(front, back, free, colored, orientation);
				label.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent e) {
                        // Every button press reaches selectItemAction, which ignores all but the
                        // left button.
                        mainFrame.selectItemAction((ItemLabel)e.getComponent(), e);
                    }
                });
	            bottomPanel.add(label); 
	            x++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After the loop x is one past the last slot: five definitions leave x = 6, giving a width
		// of 48*6 + 10 = 298 pixels.
		int pxWidth = (TILE*x)+10;
		bottomPanel.setSize(pxWidth, TILE-16);
		bottomPanel.setPreferredSize(new Dimension(pxWidth,TILE-16));
		bottomPanel.setMinimumSize(new Dimension(pxWidth,TILE-16));
		bottomPanel.setMaximumSize(new Dimension(pxWidth,TILE-16));
		this.repaint();		
	}	
	
	/**
	 * void selectItemAction(ItemLabel item, MouseEvent e)
	 * 
	 * Perform select item on Items Bar & Default Object Selected
	 * 
	 * */	
	public void selectItemAction(ItemLabel item, MouseEvent e) {
		// A left click makes the clicked label the only selected palette entry; other buttons
		// change nothing.
		if (e.getButton() == MouseEvent.BUTTON1) {			
			for (Component c:bottomPanel.getComponents()) {
				if (c instanceof ItemLabel) {
					if (c == e.getComponent()) {
						((ItemLabel)c).setSelected(true);
					} else {
						((ItemLabel)c).setSelected(false);
					}
				}
			}			
		}		
	}
	
	/**
	 * void selectWorld(int idWorld)
	 * 
	 * Select World
	 * 
	 * */	
	public void selectWorld(int idWorld) {
		// State is cleared first so that an id of 0 or less, or a failed load, leaves no level
		// selected.
		idWorldSelected = idWorld;
		worldSelected = null;
		objWorldSelected = null;
		jsonFile = "";
		if (idWorldSelected > 0) {

			int width = 0;
			int height = 0;
		
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));		
			
			JSONArray backgrid;
			JSONArray frontgrid;
			JSONArray free;
			try {
				// Open level file
				jsonFile = this.levelFile(idWorldSelected);
				// Reads the file named by levelFile, which zero-pads the id, so level 7 is read
				// from 0007.json.
				try (InputStream input = new FileInputStream(jsonFile)) {
					objWorldSelected = new JSONObject(new JSONTokener(input));
				}			
				worldSelected = objWorldSelected.getJSONObject("level");
				// All three layer arrays and both dimensions are required. Any missing key or
				// parse error abandons the load.
				backgrid = worldSelected.getJSONObject("backgrid").getJSONArray("objects");
				frontgrid = worldSelected.getJSONObject("frontgrid").getJSONArray("objects");
				free = worldSelected.getJSONObject("free").getJSONArray("objects");
				
				width = worldSelected.getInt("width");
				height = worldSelected.getInt("height");	
				
			} catch (Exception e1) {
				// Returns before the grid is cleared, so the cells of any previously shown level
				// stay on screen while no level is selected.
				idWorldSelected = 0;
				worldSelected = null;
				jsonFile = "";
				e1.printStackTrace();
				this.setCursor(Cursor.getDefaultCursor());					
				return;
			}
			
			// Generate Grid Empty
			int pxWidth = (TILE*width)-width+1;
			int pxHeight = TILE*height;
			centerPanel.removeAll();
			
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					final ItemLabel label = new ItemLabel(TILE, x, y, this.imagesFolder);	 
					// Row 0 is drawn at the bottom. With height 5, y = 0 gets top 192 and y = 4
					// gets top 0. Column x = 3 gets left 144 - 3 + 1 = 142.
					label.setBounds((x*TILE)-x+1, (height*TILE)-(y*TILE)-TILE, TILE, TILE);
					centerPanel.add(label);
					// Moves also reach performItemAction, so moving with Ctrl held places objects
					// and moving with Alt held clears cells.
					label.addMouseMotionListener(new MouseMotionAdapter() {
	                    @Override
	                    public void mouseMoved(MouseEvent e) {
	                        mainFrame.performItemAction((ItemLabel)e.getComponent(), e);
	                    }
	                });
					label.addMouseListener(new MouseAdapter() {
	                    @Override
	                    public void mousePressed(MouseEvent e) {
	                        // Recorded before the action so that performItemAction sees which
	                        // button started this press.
	                        if (e.getButton() == MouseEvent.BUTTON1) {
	                        	mouseButton = MouseEvent.BUTTON1;
	                        } else if (e.getButton() == MouseEvent.BUTTON2) {
	                        	mouseButton = MouseEvent.BUTTON2;
	                        } else if (e.getButton() == MouseEvent.BUTTON3) {
	                        	mouseButton = MouseEvent.BUTTON3;
	                        }
	                        mainFrame.performItemAction((ItemLabel)e.getComponent(), e);
	                    }
	                    @Override
	                    public void mouseReleased(MouseEvent e) {
                        	mouseButton = 0;			                    
	                    }
	                });	
					
					String classNameFront = "";
					String classNameBack = "";
					String classNameFree = "";
					int coloredFront = 0;
					int coloredBack = 0;
					int coloredFree = 0;
					int orientationFront = 0;
					int orientationBack = 0;
					int orientationFree = 0;		
					int quantityFront = 0;
					int quantityBack = 0;
					int quantityFree = 0;	
					int stateFront = 0;
					int stateBack = 0;
					int stateFree = 0;
					String relatedactorFront = "";
					String relatedactorBack = "";
					String relatedactorFree = "";					
					
					// Each cell scans all three arrays, so a load costs cells times objects. If
					// several objects in one layer share a position, the last one in the array
					// wins.
					try {
						for (int i = 0; i < frontgrid.length(); i++) {
							JSONObject object = frontgrid.getJSONObject(i);
							int objx = object.getInt("posx");
							int objy = object.getInt("posy");
							if (x == objx && y == objy) {
								classNameFront = object.getString("class");
								if (object.has("colored")) coloredFront = object.getInt("colored");
								if (object.has("orientation")) orientationFront = object.getInt("orientation");
								if (object.has("quantity")) quantityFront = object.getInt("quantity");
								if (object.has("state")) stateFront = object.getInt("state");
								if (object.has("relatedactor")) relatedactorFront = object.getString("relatedactor");
							}
						}		
						for (int i = 0; i < backgrid.length(); i++) {
							JSONObject object = backgrid.getJSONObject(i);
							int objx = object.getInt("posx");
							int objy = object.getInt("posy");
							if (x == objx && y == objy) {
								classNameBack = object.getString("class");
								if (object.has("colored")) coloredBack = object.getInt("colored");
								if (object.has("orientation")) orientationBack = object.getInt("orientation");
								if (object.has("quantity")) quantityBack = object.getInt("quantity");
								if (object.has("state")) stateBack = object.getInt("state");
								if (object.has("relatedactor")) relatedactorBack = object.getString("relatedactor");
							}
						}
						for (int i = 0; i < free.length(); i++) {
							JSONObject object = free.getJSONObject(i);
							int objx = object.getInt("posx");
							int objy = object.getInt("posy");
							if (x == objx && y == objy) {
								classNameFree = object.getString("class");
								if (object.has("colored")) coloredFree = object.getInt("colored");
								if (object.has("orientation")) orientationFree = object.getInt("orientation");
								if (object.has("quantity")) quantityFree = object.getInt("quantity");
								if (object.has("state")) stateFree = object.getInt("state");
								if (object.has("relatedactor")) relatedactorFree = object.getString("relatedactor");
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// Every cell gets all three layers, with "" and 0 where the level has nothing
					// at that position.
					label.setObject(classNameFront,"front");					
					label.setObject(classNameBack,"back");
					label.setObject(classNameFree,"free");
					label.setObjectAttributes("front",coloredFront,orientationFront,quantityFront,stateFront,relatedactorFront);
					label.setObjectAttributes("back",coloredBack,orientationBack,quantityBack,stateBack,relatedactorBack);
					label.setObjectAttributes("free",coloredFree,orientationFree,quantityFree,stateFree,relatedactorFree);
				}
			}
			centerPanel.setSize(new Dimension(pxWidth,pxHeight));
			centerPanel.setPreferredSize(new Dimension(pxWidth,pxHeight));
			centerPanel.setMinimumSize(new Dimension(pxWidth,pxHeight));
			centerPanel.setMaximumSize(new Dimension(pxWidth,pxHeight));
			// Each newly loaded level starts scrolled to the top-left, and the palette scrolls
			// back to its start.
			centerScrollPane.getHorizontalScrollBar().setValue(0);
			centerScrollPane.getVerticalScrollBar().setValue(0);
			bottomScrollPane.getHorizontalScrollBar().setValue(0);
			this.repaint();
			this.setCursor(Cursor.getDefaultCursor());		
			// changed is cleared only after a successful load; the failure path returns before
			// this line.
			this.changed = false;
		}
		// Runs whether or not a level loaded, so every selection resets the active layer to front
		// and rewrites the header.
		this.enableGrid("front");
	}

	/**
	 * String levelFile(int idWorld)
	 * 
	 * Level file of a world, named by its id padded to four digits
	 * 
	 * */	
	private String levelFile(int idWorld) {
		// Pads to four digits: 7 becomes 0007.json, 42 becomes 0042.json and 1234 stays 1234.json;
		// ids above 9999 get no padding.
		return this.levelsFolder+"/"+(idWorld < 10?"000":(idWorld<100?"00":(idWorld<1000?"0":"")))+idWorld+".json";
	}

	/**
	 * void propertiesWorld()
	 * 
	 * Properties Dialog
	 * 
	 * */		
	public void propertiesWorld() {	
		// Does nothing without a loaded level. The dialog gets worldSelected and the palette
		// definitions; getDialogResult is read once setVisible returns, and true marks the level
		// as changed.
		if (idWorldSelected > 0 && worldSelected != null) {	
			WorldDialog worldDialog = new WorldDialog(mainFrame, idWorldSelected, worldSelected, this.objects, this.imagesFolder);
			worldDialog.setVisible(true);
			if (worldDialog.getDialogResult()) {
				this.changed = true;
			}
		}
	}	

	/**
	 * void hintsWorld()
	 * 
	 * Hints Dialog
	 * 
	 * */		
	public void hintsWorld() {	
		// Same pattern as propertiesWorld: it acts only with a loaded level and marks the level
		// changed when the dialog reports true.
		if (idWorldSelected > 0 && worldSelected != null) {	
			HintDialog hintDialog = new HintDialog(mainFrame, idWorldSelected, worldSelected);
			hintDialog.setVisible(true);
			if (hintDialog.getDialogResult()) {
				this.changed = true;
			}
		}
	}	
	
	/**
	 * void performItemAction(ItemLabel item, MouseEvent e)
	 * 
	 * @param ItemLabel item - Item Selected
	 * @param MouseEvent e - Mouse Event
	 * 
	 * Perform click action and add an object if it is applicable
	 * 
	 * */	
	public void performItemAction(ItemLabel item, MouseEvent e) {
		// The layer comes from the checkboxes; it stays "" only if none is ticked.
		String type = "";
		if (chkFrontgrid.isSelected()) {			
			type="front";
		} else if (chkBackgrid.isSelected()) {			
			type="back";
		} else if (chkFree.isSelected()) {			
			type="free";
		}
		// Ctrl or a held left button places the selected palette object; without a selected
		// palette entry that has a class name, nothing happens.
		if (e.isControlDown() || mouseButton==MouseEvent.BUTTON1) {
			ItemLabel selectedItem = null;
			for (Component c:bottomPanel.getComponents()) {
				if (c instanceof ItemLabel) {
					if (((ItemLabel)c).getSelected()) {
						selectedItem = (ItemLabel)c;
					}
				}
			}
			if (selectedItem != null && !selectedItem.getBarClassName().equals("")) {
				// An object allowed in exactly one layer switches to that layer first. An object
				// allowed in several layers is placed only if the active layer is one of them:
				// front and back allowed while back is active puts it in back, while free active
				// places nothing.
				if ((selectedItem.getBarFront() && !selectedItem.getBarBack() && !selectedItem.getBarFree())) {			
					type="front";
					this.enableGrid(type);
				} else if ((!selectedItem.getBarFront() && selectedItem.getBarBack() && !selectedItem.getBarFree())) {			
					type="back";
					this.enableGrid(type);
				} else if ((!selectedItem.getBarFront() && !selectedItem.getBarBack() && selectedItem.getBarFree())) {			
					type="free";
					this.enableGrid(type);
				}				
				if ((type.equals("front") && selectedItem.getBarFront()) || (type.equals("back") && selectedItem.getBarBack()) || (type.equals("free") && selectedItem.getBarFree())) {
					if (!type.equals("")) {
						item.setObject(selectedItem.getBarClassName(),type);
					}
					this.changed = true;
				}
			}			
		} else if (e.isAltDown() || mouseButton==MouseEvent.BUTTON2) {
			if (!type.equals("")) {
				item.setObject("","front");
			}
			if (!type.equals("")) {
				item.setObject("","back");
			}
			if (!type.equals("")) {
				item.setObject("","free");
			}
			this.changed = true;
		} else if (mouseButton==MouseEvent.BUTTON3) {
			try {
				if (!item.getClassNameFront().equals("") && item.getClassNameBack().equals("") && item.getClassNameFree().equals("")) {			
					type="front";
					this.enableGrid(type);
				} else if (item.getClassNameFront().equals("") && !item.getClassNameBack().equals("") && item.getClassNameFree().equals("")) {			
					type="back";
					this.enableGrid(type);
				} else if (item.getClassNameFront().equals("") && item.getClassNameBack().equals("") && !item.getClassNameFree().equals("")) {			
					type="free";
					this.enableGrid(type);
				}
				int maxColored = 0;
				int maxOrientation = 0;
				// Fails with objects null, for example when objects.json could not be read; the
				// catch below only prints the trace.
				JSONArray arr = objects.getJSONObject("editor").getJSONArray("objects");
				for (int i = 0; i < arr.length(); i++) {
					String className = "";
					if (type.equals("front")) {
						className = item.getClassNameFront();
					} else if (type.equals("back")) {
						className = item.getClassNameBack();
					} else if (type.equals("free")) {
						className = item.getClassNameFree();
					}
					if (!className.equals("") && arr.getJSONObject(i).getString("class").equals(className)) {
						if (arr.getJSONObject(i).has("colored")) {
							maxColored = arr.getJSONObject(i).getInt("colored");
						}
						if (arr.getJSONObject(i).has("orientation")) {
							maxOrientation = arr.getJSONObject(i).getInt("orientation");
						}
					}
				}
				item.changeColored(maxColored, type);
				item.changeOrientation(maxOrientation, type);
				// changed is set only when the definition has a nonzero value, even though the two
				// calls above always run.
				if (maxColored > 0 || maxOrientation > 0) {
					this.changed = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * void refreshWorld()
	 * 
	 * Performs refresh UI action
	 * 
	 * */		
	public void refreshWorld() {
		// Reloads the current level from its file; unsaved edits are dropped only after the user
		// answers No.
		if (!this.saveChanges()) {
			return;
		}
		selectWorld(idWorldSelected);
	}
	
	/**
	 * boolean saveWorld(boolean as)
	 * 
	 * Save world in JSON File
	 * 
	 * */	
	@SuppressWarnings("resource")
	public boolean saveWorld(boolean as) {

		// With no level loaded there is nothing to write, so callers such as saveChanges see a
		// failed save.
		if (objWorldSelected == null) return false;

		// Guardar como asks for the new world's number and writes it under the same four-digit
		// name that selectWorld reads. Cancel, a non-numeric entry or a number of 0 or less saves
		// nothing.
		int idWorldSave = idWorldSelected;
		String saveFile = jsonFile;
		if (as) {
			try {
				idWorldSave = Integer.parseInt(JOptionPane.showInputDialog(mainFrame, "Número del nuevo mundo:", "Guardar como", JOptionPane.QUESTION_MESSAGE));
			} catch (NumberFormatException e) {
				return false;
			}
			if (idWorldSave <= 0) return false;
			saveFile = this.levelFile(idWorldSave);
		}

		// Each layer's "objects" array is replaced with a fresh one and refilled from the cells.
		// Other keys of the level, such as width and height, are written back as they are.
		FileWriter file = null;
		try {
			JSONObject front = worldSelected.getJSONObject("frontgrid");
			JSONArray frontobj = new JSONArray();
			front.remove("objects");
			front.put("objects", frontobj);
			JSONObject back = worldSelected.getJSONObject("backgrid");
			JSONArray backobj = new JSONArray();
			back.remove("objects");
			back.put("objects", backobj);
			JSONObject free = worldSelected.getJSONObject("free");
			JSONArray freeobj = new JSONArray();
			free.remove("objects");
			free.put("objects", freeobj);
			for (Component c:centerPanel.getComponents()) {
				if (c instanceof ItemLabel) {
					ItemLabel l = (ItemLabel)c;
					String className = "";
					int colored = 0;
					int orientation = 0;
					int quantity = 0;
					int state = 0;
					String relatedactor = "";
					// Each cell adds at most one object per layer. Zero and empty attributes are
					// left out, which the load reads back as the same defaults.
					if (!l.getClassNameFront().equals("")) {
						className = l.getClassNameFront();
						colored = l.getColoredFront();
						orientation = l.getOrientationFront();
						quantity = l.getQuantityFront();
						state = l.getStateFront();
						relatedactor = l.getRelatedactorFront();
						JSONObject obj = new JSONObject();
						obj.put("class", className);
						// posx and posy are the grid coordinates the cell was created with in
						// selectWorld, not its pixel position.
						obj.put("posx", l.getXLocation());
						obj.put("posy", l.getYLocation());
						if (colored>0) obj.put("colored", colored);
						if (orientation>0) obj.put("orientation", orientation);
						if (quantity>0) obj.put("quantity", quantity);
						if (state>0) obj.put("state", state);
						if (!relatedactor.equals("")) obj.put("relatedactor", relatedactor);
						frontobj.put(obj);
					}
					if (!l.getClassNameBack().equals("")) {
						className = l.getClassNameBack();
						colored = l.getColoredBack();
						orientation = l.getOrientationBack();
						quantity = l.getQuantityBack();
						state = l.getStateBack();
						relatedactor = l.getRelatedactorBack();
						JSONObject obj = new JSONObject();
						obj.put("class", className);
						obj.put("posx", l.getXLocation());
						obj.put("posy", l.getYLocation());
						if (colored>0) obj.put("colored", colored);
						if (orientation>0) obj.put("orientation", orientation);
						if (quantity>0) obj.put("quantity", quantity);
						if (state>0) obj.put("state", state);
						if (!relatedactor.equals("")) obj.put("relatedactor", relatedactor);
						backobj.put(obj);
					}
					if (!l.getClassNameFree().equals("")) {
						className = l.getClassNameFree();
						colored = l.getColoredFree();
						orientation = l.getOrientationFree();
						quantity = l.getQuantityFree();
						state = l.getStateFree();
						relatedactor = l.getRelatedactorFree();
						JSONObject obj = new JSONObject();
						obj.put("class", className);
						obj.put("posx", l.getXLocation());
						obj.put("posy", l.getYLocation());
						if (colored>0) obj.put("colored", colored);
						if (orientation>0) obj.put("orientation", orientation);
						if (quantity>0) obj.put("quantity", quantity);
						if (state>0) obj.put("state", state);
						if (!relatedactor.equals("")) obj.put("relatedactor", relatedactor);
						freeobj.put(obj);
					}							
				}
			}
			
			// Guardar overwrites the level file that was loaded.
			file = new FileWriter(saveFile);
			objWorldSelected.write(file);	
			
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// The writer is flushed and closed here. A failure at this point returns false even if
			// the write itself succeeded.
			try {
				if (file != null) {
					file.flush();
					file.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		// Reloading from disk rebuilds the grid from what was written and clears the changed flag.
		// After Guardar como, the tree is rebuilt and selecting the new world opens it.
		if (as) {
			// Cleared before loadWorlds, whose selection listener calls saveChanges, so opening
			// the new world brings no prompt.
			this.changed = false;
			this.loadWorlds(idWorldSave);
		} else {
			// Plain save reloads the file just written, rebuilding the grid and clearing changed.
			this.selectWorld(idWorldSelected);
		}
		return true;
	}
	
	/**
	 * void about()
	 * 
	 * "About" Dialog
	 * 
	 * */	
	public void about() {
        // Modal dialog showing the window title; it blocks until it is closed.
        JDialog d = new JDialog(mainFrame, "Hello", true);      
        d.getContentPane().add(new JLabel(mainFrame.getTitle(), SwingConstants.CENTER));
        d.setSize(320, 120);
        d.setLocationRelativeTo(mainFrame);  
        d.setVisible(true);		
	}	
	
	/**
	 * void enableGrid(String grid)
	 * 
	 * Enable specific grid type
	 * 
	 * */		
	private void enableGrid(String grid) {
		// For level 12 on the back layer the header reads "NIVEL: 12 - EDITANDO GRILLA: BACK".
		this.lblTituloDelMundo.setText("NIVEL: "+idWorldSelected+" - EDITANDO GRILLA: "+grid.toUpperCase());
		// All three are unticked first; a name other than front, back or free leaves none ticked.
		this.chkFrontgrid.setSelected(false);
		this.chkBackgrid.setSelected(false);	
		this.chkFree.setSelected(false);
		if (grid.equals("front")) {			
			this.chkFrontgrid.setSelected(true);			
		} else if (grid.equals("back")) {			
			this.chkBackgrid.setSelected(true);			
		} else if (grid.equals("free")) {			
			this.chkFree.setSelected(true);			
		}
	}

	/**
	 * Offers to save pending edits, then starts a separate Java process that runs crastals.jar
	 * from the application folder with the level id as its only argument. exec returns without
	 * waiting for the process, so the wait cursor shows only while it starts. With no level
	 * loaded, or when the user cancels the prompt, nothing is launched.
	 */
	public void testWorld() {
		if (idWorldSelected > 0) {			
			if (!this.saveChanges()) {
				return;
			}
			try {	
				String path = this.getClass().getProtectionDomain().getCodeSource().getLocation().getPath()+"/";
				if (dev) {
					path = appPathDev;
				}
				this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				String comm = "java -jar " + path + "crastals.jar " + idWorldSelected;
				Runtime.getRuntime().exec(comm); 	
				this.setCursor(Cursor.getDefaultCursor());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
	}
}
