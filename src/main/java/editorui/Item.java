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
     * The padding depends on order, but the digits come from id. Each later check overrides the
     * earlier one. For example, order 5 and id 12 give "00012". An order of 1000 or more adds no
     * padding.
     */
    public String toString()
    {
    	String fill = "";

    	if (order < 1000)
    	{
    		fill = "0";
    		
    	}
    	
    	if (order < 100)
    	{
    		fill = "00";
    		
    	}

    	if (order < 10)
    	{
    		fill = "000";
    		
    	}
    	
    	return fill + id;
        
    }
    
}
