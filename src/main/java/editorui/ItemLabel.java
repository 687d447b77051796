/*
 * Shows one editor cell as a square tile with up to four stacked images: a bar image named by a
 * class string, plus separate back, free and front actors. Every mutator ends by calling
 * setImageFile, which rebuilds all four images from PNG files in the assets folder and repaints.
 * paint then draws them in a fixed layer order, with a yellow frame when the cell is selected.
 * Getters for an empty actor slot return 0 or an empty string.
 */
package editorui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

public class ItemLabel extends JLabel
{
	/**
	 * Side length in pixels of the drawn square; paint scales every image to it.
	 */
	private int tile;
	
	/**
	 * Kept from the constructor and returned by the getters; this class does not use them for
	 * drawing.
	 */
	private int xLocation;
	private int yLocation;
	private BufferedImage image;
	private BufferedImage imageBack;
	private BufferedImage imageFront;
	private BufferedImage imageFree;
	/**
	 * Changed through setSelected, which repaints so the yellow frame appears or disappears at
	 * once.
	 */
	private boolean selected;
    private String assetsFolder;
    
    /**
     * Names the bar image; an empty string means no bar image is drawn.
     */
    private String barClassName;
    /**
     * The bar flags and values are only stored and read back; setImageFile and paint never use
     * them.
     */
    private boolean barFront;
    private boolean barBack;
    private boolean barFree;
    private int barColored;
    private int barOrientation;

    /**
     * Each actor slot is null when empty; setObject creates or clears it.
     */
    private Actor actorBack;
    private Actor actorFront;
    private Actor actorFree;
    
    public ItemLabel(int tileSize, int x, int y, String folder)
    {
    	super();
    	
    	assetsFolder = folder;
    	
    	tile = tileSize;
    	
    	xLocation = x;
    	yLocation = y;
    	
    	barClassName = "";
    	
    	actorBack = null;
    	actorFront = null;
    	actorFree = null;
    	
    	image = null;
    	imageBack = null;
    	imageFront = null;
    	imageFree = null;
    	
    	selected = false;
    	
    }
    
    public int getXLocation()
    {
    	return xLocation;
    	
	}

    public int getYLocation()
    {
    	return yLocation;
    	
	}
    
    public String getBarClassName()
    {
    	return barClassName;
    	
	}

    /**
     * Like every per-slot getter below, returns an empty string or 0 when that slot holds no
     * actor, so callers need no null checks.
     */
    public String getClassNameBack()
    {
    	if (actorBack != null)
    	{
    		return actorBack.getClassName();
    		
    	}

    	return "";
    	
	}
    
    public String getClassNameFront()
    {
    	if (actorFront != null)
    	{
    		return actorFront.getClassName();
    		
    	}

    	return "";
    	
	}

    public String getClassNameFree()
    {
    	if (actorFree != null)
    	{
    		return actorFree.getClassName();
    		
    	}

    	return "";
    	
	}
    
    public boolean getSelected()
    {
    	return selected;

	}
    
    public void setSelected(boolean value)
    {
    	selected = value;
		
		repaint();
    	
	}
    
    /**
     * Stores the values and reloads the images, though none of these values changes which files
     * are read.
     */
    public void setBarAttributes(boolean front, boolean back, boolean free, int colored, int orientation)
    {
    	barFront = front;
    	barBack = back;
    	barFree = free;
    	barColored = colored;
    	barOrientation = orientation;

    	setImageFile();

    }
    
    /**
     * Updates only an actor already placed in that slot. For an empty slot or any other type
     * string the values are dropped, though the images are still reloaded.
     */
    public void setObjectAttributes(String type, int colored, int orientation, int quantity, int state, String relatedactor)
    {
    	if (type.equals("front"))
    	{
    		if (actorFront != null)
    		{
    			actorFront.setColored(colored);
    			actorFront.setOrientation(orientation);
    			actorFront.setQuantity(quantity);
    			actorFront.setState(state);
    			actorFront.setRelatedactor(relatedactor);

    		}

    	}
    	else if (type.equals("back"))
    	{
    		if (actorBack != null)
    		{
    			actorBack.setColored(colored);
    			actorBack.setOrientation(orientation);
    			actorBack.setQuantity(quantity);
    			actorBack.setState(state);
    			actorBack.setRelatedactor(relatedactor);

    		}

    	}
    	else if (type.equals("free"))
    	{
    		if (actorFree != null)
    		{
    			actorFree.setColored(colored);
    			actorFree.setOrientation(orientation);
    			actorFree.setQuantity(quantity);
    			actorFree.setState(state);
    			actorFree.setRelatedactor(relatedactor);

    		}

    	}

    	// set image files
    	setImageFile();
    	
    }
    
    public boolean getBarFront()
    {
    	return barFront;
    	
	}
    
    public boolean getBarBack()
    {
    	return barBack;
    	
	}
    
    public boolean getBarFree()
    {
    	return barFree;
    	
	}
    
    public int getBarColored()
    {
    	return barColored;
    	
	}
    
    public int getBarOrientation()
    {
    	return barOrientation;
    	
	}
    
    public int getColoredFront()
    {
    	if (actorFront != null)
    	{
    		return actorFront.getColored();
    		
    	}

    	return 0;
    	
	}

    public int getColoredBack()
    {
    	if (actorBack != null)
    	{
    		return actorBack.getColored();
    		
    	}

    	return 0;
    	
	}

    public int getColoredFree()
    {
    	if (actorFree != null)
    	{
    		return actorFree.getColored();
    		
    	}

    	return 0;
    	
	}
    
    public int getOrientationFront()
    {
    	if (actorFront != null)
    	{
    		return actorFront.getOrientation();
    		
    	}

    	return 0;
    	
	}

    public int getOrientationBack()
    {
    	if (actorBack != null)
    	{
    		return actorBack.getOrientation();
    		
    	}

    	return 0;
    	
	}

    public int getOrientationFree()
    {
    	if (actorFree != null)
    	{
    		return actorFree.getOrientation();
    		
    	}

    	return 0;
    	
	}
    
    public int getQuantityFront()
    {
    	if (actorFront != null)
    	{
    		return actorFront.getQuantity();
    		
    	}

    	return 0;
    	
	}

    public int getQuantityBack()
    {
    	if (actorBack != null)
    	{
    		return actorBack.getQuantity();
    		
    	}

    	return 0;
    	
	}

    public int getQuantityFree()
    {
    	if (actorFree != null)
    	{
    		return actorFree.getQuantity();
    		
    	}

    	return 0;
    	
	}
    
    public int getStateFront()
    {
    	if (actorFront != null)
    	{
    		return actorFront.getState();
    		
    	}

    	return 0;
    	
	}

    public int getStateBack()
    {
    	if (actorBack != null)
    	{
    		return actorBack.getState();
    		
    	}

    	return 0;
    	
	}

    public int getStateFree()
    {
    	if (actorFree != null)
    	{
    		return actorFree.getState();
    		
    	}

    	return 0;
    	
	}

    public String getRelatedactorFront()
    {
    	if (actorFront != null)
    	{
    		return actorFront.getRelatedactor();
    		
    	}

    	return "";
    	
	}

    public String getRelatedactorBack()
    {
    	if (actorBack != null)
    	{
    		return actorBack.getRelatedactor();
    		
    	}

    	return "";
    	
	}

    public String getRelatedactorFree()
    {
    	if (actorFree != null)
    	{
    		return actorFree.getRelatedactor();
    		
    	}

    	return "";
    	
	}
    
    /**
     * A non-empty class name replaces the slot with a new Actor, so its colored, orientation,
     * quantity, state and related actor go back to zero or empty; an empty name clears the slot.
     * Any type other than back, front or free sets the bar class name instead, and an empty name
     * there clears the bar.
     */
    public void setObject(String className, String type)
    {
    	if (type.equals("back"))
    	{
    		if (!className.equals(""))
    		{
    			actorBack = new Actor();
    			actorBack.setClassName(className);
    			
    		}
    		else
    		{
    			actorBack = null;
    			
    		}

    	}
    	else if (type.equals("front"))
    	{
    		if (!className.equals(""))
    		{
    			actorFront = new Actor();
    			actorFront.setClassName(className);
    			
    		}
    		else
    		{
    			actorFront = null;
    			
    		}

    	}
    	else if (type.equals("free"))
    	{
    		if (!className.equals(""))
    		{
    			actorFree = new Actor();
    			actorFree.setClassName(className);
    			
    		}
    		else
    		{
    			actorFree = null;
    			
    		}

    	}
    	else
    	{
        	barClassName = className;
        	
    	}
    	
    	// set image files
    	setImageFile();
    	
    }
    
    /**
     * A maxColored of zero or less cycles nothing but still reloads the images. Otherwise the
     * chosen actor wraps as in Actor: with maxColored 3, a colored of 3 goes to 0 and the file
     * name loses its number suffix.
     */
    public void changeColored(int maxColored, String type)
    {
    	if (maxColored > 0)
    	{
        	if (type.equals("back"))
        	{
        		if (actorBack != null)
        		{
        			actorBack.changeColored(maxColored);
        			
        		}
        		
        	}
        	else if (type.equals("front"))
        	{
        		if (actorFront != null)
        		{
        			actorFront.changeColored(maxColored);
        			
        		}
        		
        	}
        	else if (type.equals("free"))
        	{
        		if (actorFree != null)
        		{
        			actorFree.changeColored(maxColored);
        			
        		}
        		
        	}
        	
    	}
    	
    	setImageFile();
    	
    }

    /**
     * Works like changeColored; orientation does not enter the image file name, so the reload
     * leaves the picture as it was.
     */
    public void changeOrientation(int maxOrientation, String type)
    {
    	if (maxOrientation > 0)
    	{
        	if (type.equals("back"))
        	{
        		if (actorBack != null)
        		{
        			actorBack.changeOrientation(maxOrientation);
        			
        		}
        		
        	}
        	else if (type.equals("front"))
        	{
        		if (actorFront != null)
        		{
        			actorFront.changeOrientation(maxOrientation);
        			
        		}
        		
        	}
        	else if (type.equals("free"))
        	{
        		if (actorFree != null)
        		{
        			actorFree.changeOrientation(maxOrientation);
					
        		}
        		
        	}
        	
    	}
    	
    	setImageFile();
    	
    }
    
    /**
     * Derives each file name by removing GridActor, FreeActor and ItemActor, lower-casing, adding
     * the colored number when above zero, then .png. For example, WallGridActor with colored 2
     * reads wall2.png and with colored 0 reads wall.png.
     */
    private void setImageFile()
    {
       	// All images are cleared first, so an emptied slot or a file that fails to load leaves
       	// that layer null.
       	image = null;

    	imageFront = null;
    	imageBack = null;
    	imageFree = null;

    	String imageFile;

       	if (actorFront != null)
       	{
    		imageFile = actorFront.getClassName().replace("GridActor", "").replace("FreeActor", "").replace("ItemActor", "").toLowerCase();
    		if (actorFront.getColored() > 0)
    		{
    			imageFile += actorFront.getColored();
    			
    		}

	    	imageFile += ".png";
	    	try
	    	{
	    		// A missing or unreadable file throws and is caught below, leaving only this layer
	    		// unset while the others still load.
	    		imageFront = ImageIO.read(new File(assetsFolder, imageFile));
	    		
	    	}
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    		
	    	}
	    	
    	}

       	if (actorBack != null)
       	{
    		imageFile = actorBack.getClassName().replace("GridActor", "").replace("FreeActor", "").replace("ItemActor", "").toLowerCase();
    		if (actorBack.getColored() > 0)
    		{
    			imageFile += actorBack.getColored();
    			
    		}

	    	imageFile += ".png";
	    	try
	    	{
	    		imageBack = ImageIO.read(new File(assetsFolder, imageFile));
	    		
	    	}
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    		
	    	}
	    	
    	}

       	if (actorFree != null)
       	{
    		imageFile = actorFree.getClassName().replace("GridActor", "").replace("FreeActor", "").replace("ItemActor", "").toLowerCase();
    		if (actorFree.getColored() > 0)
    		{
    			imageFile += actorFree.getColored();
    			
    		}

	    	imageFile += ".png";
	    	try
	    	{
	    		imageFree = ImageIO.read(new File(assetsFolder, imageFile));
	    		
	    	}
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    		
	    	}
	    	
    	}

       	if (!barClassName.equals(""))
       	{
    		// The bar image never gets a colored suffix.
    		imageFile = barClassName.replace("GridActor", "").replace("FreeActor", "").replace("ItemActor", "").toLowerCase();
    		
	    	imageFile += ".png";
	    	try
	    	{
	    		image = ImageIO.read(new File(assetsFolder, imageFile));
	    		
	    	}
	    	catch(Exception e)
	    	{
	    		e.printStackTrace();
	    		
	    	}
	    	
    	}
    	
    	repaint();

	}
	
	@Override
    public void paint(Graphics g)
	{
        // Draws the label's own content first, then the tile over it at a one-pixel offset.
        super.paint(g);
        
        g.setColor(Color.GRAY); 
        g.fillRect(1, 1, tile, tile);
        
        g.setColor(Color.BLACK); 
        g.drawRect(1, 1, tile, tile);
        
        // Later draws cover earlier ones, so the stack from bottom to top is bar, back, free,
        // front.
        g.drawImage(image, 1, 1, tile, tile, null);

        g.drawImage(imageBack, 1, 1, tile, tile, null);
        g.drawImage(imageFree, 1, 1, tile, tile, null);
        g.drawImage(imageFront, 1, 1, tile, tile, null);

        // Four nested rectangles, each inset one pixel, form a yellow frame about four pixels
        // thick; with a tile of 32 their widths run from 30 down to 24.
        if (selected)
	    {
            g.setColor(Color.YELLOW); 
            g.drawRect(1, 1, tile - 2, tile - 2);
            g.drawRect(2, 2, tile - 4, tile - 4);
            g.drawRect(3, 3, tile - 6, tile - 6);
            g.drawRect(4, 4, tile - 8, tile - 8);
            
	    }
        
     }
	
}
