package editorui;

/**
 * Identifier and display order of a selectable item, plus its icon name.
 */
public class Item
{
	private int id;
	private int order;
	private String icon;
    
    public Item(int itemId, int itemOrder, String itemIcon)
    {
        id = itemId;
        order = itemOrder;
        icon = itemIcon;
    	
    }
    
    public String getIcon()
    {
    	return icon;
    	
	}
    
    public int getId()
    {
    	return id;
    	
	}
    
    public String getName()
    {
        return toString();
        
    }

    /**
     * The id padded to four digits, as in the level file names. Each later check overrides the
     * earlier one. For example, id 12 gives "0012". An id of 1000 or more adds no padding.
     */
    public String toString()
    {
    	String fill = "";

    	if (id < 1000)
    	{
    		fill = "0";
    		
    	}
    	
    	if (id < 100)
    	{
    		fill = "00";
    		
    	}

    	if (id < 10)
    	{
    		fill = "000";
    		
    	}
    	
    	return fill + id;
        
    }
    
}
