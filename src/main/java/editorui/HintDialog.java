/*
 * Edits the hints of one world JSON object in a modal dialog, where each hint is a list of
 * language and text pairs and six radio buttons pick which hint slot is shown. Choosing a slot
 * sets numHint and calls loadHints, which rebuilds the scrollable panel with one text area per
 * language and records them in txtHints. saveHint reads those areas back into the same JSON object
 * and sets the dialog result, and Cerrar hides the dialog so the caller can read that result.
 */
package editorui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class HintDialog extends JDialog implements ActionListener
{
	/**
	 * Kept only for getIdWorld; nothing else here reads it.
	 */
	private int idWorld;
	/**
	 * Becomes true after any successful save and stays true; the caller reads it once the dialog
	 * is hidden.
	 */
	private boolean dialogResult;
	private MainFrame mainFrame;
	/**
	 * Refers to this dialog so the anonymous button listeners, where this means the listener, can
	 * call its methods.
	 */
	private HintDialog hintDialog;
	private JPanel hintPanel;
	private JScrollPane hintScrollPane;
	/**
	 * The caller's own world object, edited in place by saveHint, so saved hints appear in the
	 * object the caller passed.
	 */
	private JSONObject worldSelected;
	/**
	 * Maps upper-case language code to its text area for the slot currently shown; every loadHints
	 * call rebuilds it and saveHint reads it.
	 */
	private HashMap<String, JTextArea> txtHints;
	/**
	 * Index of the hint slot shown, 0 to 5 to match the six radio buttons; starts at 0.
	 */
	private int numHint;
	private JRadioButton rbHint1;
	private JRadioButton rbHint2;
	private JRadioButton rbHint3;
	private JRadioButton rbHint4;
	private JRadioButton rbHint5;
	private JRadioButton rbHint6;
	private ButtonGroup rbHints;
	
	public HintDialog(MainFrame frame, int worldId, JSONObject world)
	{
		// Modal, so a caller's setVisible(true) returns only after setDialogResult hides the
		// dialog.
		super(frame, "Ayudas", true);
		
		worldSelected = world;

		this.hintDialog = this;
		this.mainFrame = frame;
		
		idWorld = worldId;
		
		dialogResult = false;

		initUI();
		
	}
	
	private void initUI()
	{
		setSize(650, 350);
		setTitle("Ayudas");
		setLocationRelativeTo(mainFrame);
		setResizable(false);
		getContentPane().setLayout(null);

		JButton btnGuardar = new JButton("Guardar");
		btnGuardar.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e)
		    {
		    	hintDialog.saveHint();
		    
		    }
		    
		});
		btnGuardar.setBounds(170, 260, 140, 25);
		getContentPane().add(btnGuardar);
		
		JButton btnCerrar = new JButton("Cerrar");
		btnCerrar.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent event)
		    {
		    	// Closing leaves the result true once a hint was saved, and false otherwise. The
		    	// dialog is hidden, not disposed.
		    	hintDialog.setDialogResult(hintDialog.getDialogResult());
		    
		    }
		    
		});
		btnCerrar.setBounds(320, 260, 140, 25);
		getContentPane().add(btnCerrar);

		hintPanel = new JPanel();
		hintPanel.setLayout(null);
		hintPanel.setSize(1, 186);
	    hintPanel.setPreferredSize(new Dimension(1, 186));
	    hintPanel.setMinimumSize(new Dimension(1, 186));
	    hintPanel.setMaximumSize(new Dimension(1, 186));
	    hintPanel.setBounds(220, 16, 400, 210);

	    // The panel's preferred width, set in loadHints, decides how far the horizontal scroll bar
	    // reaches.
	    hintScrollPane = new JScrollPane(hintPanel);
	    hintScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
	    hintScrollPane.setBounds(220, 16, 400, 210);
	    getContentPane().add(hintScrollPane);

		rbHint1 = new JRadioButton("Hint 1", false);
		rbHint2 = new JRadioButton("Hint 2", false);
		rbHint3 = new JRadioButton("Hint 3", false);
		rbHint4 = new JRadioButton("Hint 4", false);
		rbHint5 = new JRadioButton("Hint 5", false);
		rbHint6 = new JRadioButton("Hint 6", false);
		
		rbHint1.setBounds(1 * 32, 36, 102, 24);
		rbHint2.setBounds(1 * 32, 56, 102, 24);
		rbHint3.setBounds(1 * 32, 76, 102, 24);
		rbHint4.setBounds(1 * 32, 96, 102, 24);
		rbHint5.setBounds(1 * 32, 116, 102, 24);
		rbHint6.setBounds(1 * 32, 136, 102, 24);
        
        rbHints = new ButtonGroup();
        rbHints.add(rbHint1);
        rbHints.add(rbHint2);
        rbHints.add(rbHint3);
        rbHints.add(rbHint4);
        rbHints.add(rbHint5);
        rbHints.add(rbHint6);

        getContentPane().add(rbHint1);
        getContentPane().add(rbHint2);
        getContentPane().add(rbHint3);
        getContentPane().add(rbHint4);
        getContentPane().add(rbHint5);
        getContentPane().add(rbHint6);

        rbHint1.addActionListener(this);
        rbHint2.addActionListener(this);
        rbHint3.addActionListener(this);
        rbHint4.addActionListener(this);
        rbHint5.addActionListener(this);
        rbHint6.addActionListener(this);

        // Selecting the button in code fires no action event, so slot 0 is loaded directly on the
        // next line.
        rbHint1.setSelected(true);
	    loadHints();

	}
	
	public boolean getDialogResult()
	{
		return dialogResult;
		
	}
	
	/**
	 * Hides rather than disposes, so the same dialog and its loaded state can be shown again.
	 */
	public void setDialogResult(boolean result)
	{
		dialogResult = result;
		setVisible(false);
		
	}
	
	public int getIdWorld()
	{
		return idWorld;
		
	}
	
	/**
	 * Rebuilds the panel for slot numHint as one 196-pixel column per language, a label above a
	 * scrolled text area. For example, a hint with EN, ES and FR texts gives a preferred width of
	 * 588, while a missing slot or absent hints key falls through to two empty columns.
	 */
	private void loadHints()
	{
		String lang;
		JLabel label;
		String text;
		JTextArea textArea;
		JScrollPane scrollPane;

		int xPos = 0;
		int width = 196;
		int height = 170;

		txtHints = new HashMap<String, JTextArea>();
		
	    // Clearing first stops columns of the previous slot from staying on screen beside the new
	    // ones.
	    hintPanel.removeAll();
		hintPanel.revalidate();
		hintPanel.repaint();

	    try
        {
	    	int i;
	    	
	    	if (worldSelected.has("hints"))
			{
	    		JSONArray hints = worldSelected.getJSONArray("hints");
	    		for (i = 0; i < hints.length(); i++) 
	    		{
	    	    	// Only the entry at numHint is built, and the method then returns so the empty
	    	    	// defaults below are skipped.
	    	    	if (numHint == i)
	    	    	{
	    				JSONObject hint = hints.getJSONObject(i);
	    				JSONArray languages = hint.getJSONArray("hint");
	    				
	    				int j;
		    	    	for (j = 0; j < languages.length(); j++) 
		    	    	{
		    	    		// Codes are upper-cased here and lower-cased again in saveHint; two
		    	    		// entries with the same code leave only the later text area in
		    	    		// txtHints.
		    	    		lang = languages.getJSONObject(j).getString("language").toUpperCase();
		    	    		label = new JLabel(lang);
		    	    		label.setHorizontalAlignment(JLabel.CENTER);
		    	    		label.setBounds(xPos, 0, width, 24);
		    	    		label.setBackground(Color.DARK_GRAY);

		    	    		hintPanel.add(label);
		    	    		
		    	    		// Stored text marks line breaks with a pipe, and each pipe becomes a
		    	    		// line break for editing, so "a|b" shows as two lines.
		    	    		text = languages.getJSONObject(j).getString("text").replace("|", "\r\n");
		    	    		textArea = new JTextArea();
		    	    		textArea.setFont(new Font("Dialog", Font.PLAIN, 12));
		    	    		textArea.setBounds(0, 0, width, height);
		    	    		textArea.setColumns(10);
		    	    		textArea.setText(text);
		    	    		
		    	    		scrollPane = new JScrollPane(textArea);
		    	    		scrollPane.setBounds(xPos, 24, width, height);
		    	    		
		    	    		hintPanel.add(scrollPane);

		    	    		txtHints.put(lang, textArea);

		    	    		xPos += width;
		    	    		
		    	    	}

		    	    	hintPanel.setPreferredSize(new Dimension(xPos, 186));
		    	    	return;
		    	    
	    	    	}
	    			
	    		}
		    	
			}
	    	
        }
        catch (Exception e)
        {
        	// A hint missing its language or text key ends the build here without the empty
        	// defaults, leaving only the columns added before the error.
        	e.printStackTrace();
        	return;
        	
        }

		// no stored hint for this slot: empty EN and ES fields
		for (int i = 0; i <= 1; i++) 
		{
			if (i == 0)
			{
				lang = "EN";
				
			}
			else
			{
				lang = "ES";

			}
			
    		label = new JLabel(lang);
    		label.setHorizontalAlignment(JLabel.CENTER);
    		label.setBounds(xPos, 0, width, 24);
    		label.setBackground(Color.DARK_GRAY);

    		hintPanel.add(label);
    		
    		textArea = new JTextArea();
    		textArea.setFont(new Font("Dialog", Font.PLAIN, 12));
    		textArea.setBounds(0, 0, width, height);
    		textArea.setColumns(10);
    		textArea.setText("");
    		
    		scrollPane = new JScrollPane(textArea);
    		scrollPane.setBounds(xPos, 24, width, height);
    		
    		hintPanel.add(scrollPane);

    		txtHints.put(lang, textArea);

    		xPos += width;
			
		}
		hintPanel.setPreferredSize(new Dimension(xPos, 186));
	
	}
	
	/**
	 * Reacts only to the button that fired and is now selected, mapping the six buttons to slots 0
	 * to 5 and rebuilding the panel for that slot.
	 */
	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();
		
		if (source == rbHint1 && rbHint1.isSelected())
		{
			numHint = 0;
		    loadHints();
		    
		}

		if (source == rbHint2 && rbHint2.isSelected())
		{
			numHint = 1;
		    loadHints();
		    
		}

		if (source == rbHint3 && rbHint3.isSelected())
		{
			numHint = 2;
		    loadHints();
		    
		}

		if (source == rbHint4 && rbHint4.isSelected())
		{
			numHint = 3;
		    loadHints();
		    
		}

		if (source == rbHint5 && rbHint5.isSelected())
		{
			numHint = 4;
		    loadHints();
		    
		}

		if (source == rbHint6 && rbHint6.isSelected())
		{
			numHint = 5;
		    loadHints();
		    
		}
		
	}
	
	/**
	 * Writes the visible text areas into slot numHint of the world's hints array, creating the
	 * array and the slot when absent, then sets the result true and returns the view to slot 0.
	 */
	public void saveHint()
	{
		JSONObject hint;
		String text;
		
		try
		{
			if (!worldSelected.has("hints"))
			{
				worldSelected.put("hints", new JSONArray());

			}
			
			JSONArray hints = worldSelected.getJSONArray("hints");

	    	JSONArray languages = null;

	    	int i;
	    	// Picks the language list at index numHint, found only when the array is at least that
	    	// long.
	    	for (i = 0; i < hints.length(); i++)
	    	{
	    		if (numHint == i)
	    		{
	    			hint = hints.getJSONObject(i);
		    		languages = hint.getJSONArray("hint");

	    		}
	    		
	    	}
	    	
			// A missing slot is appended at the end of the array, so with two stored hints and
			// slot 5 selected the new hint lands at index 2.
			if (languages == null)
    		{
    			hint = new JSONObject();
        		languages = new JSONArray();
	
        		hint.put("hint", languages);
            	
	    		hints.put(hint);
	    		
    		}

			// clean hint languages
			while (languages.length() > 0)
			{
				// Emptying the list in place, rather than replacing it, keeps the same array
				// object inside the hint entry.
				languages.remove(0);
				
			}

	    	// save language
			for (String lang : txtHints.keySet())
	    	{
				// Line breaks go back to pipes, Windows pairs first so no carriage return is left
				// before a pipe. Languages are written in the map's iteration order, which need
				// not match the order they were loaded in.
				text = txtHints.get(lang).getText().replace("\r\n", "|");
				text = text.replace("\n", "|");
				
				JSONObject language = new JSONObject();
				
	    		language.put("language", lang.toLowerCase());
	    		language.put("text", text);
	    		
	    		languages.put(language);
	    		
	    	}
			
			// Reached only after every language is written; an exception above prints its stack
			// trace and leaves the result and the selected slot unchanged.
			dialogResult = true;

			// Returns the view to slot 0 and rebuilds it from the updated JSON.
			rbHint1.setSelected(true);
			numHint = 0;
		    loadHints();
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
		}
		
	}
	
}
