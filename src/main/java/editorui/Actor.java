/*
 * Holds one placed actor's class name and its colored, orientation, quantity, state and
 * related-actor values, all starting at zero or empty. The two change methods step a value forward
 * and wrap it, so repeated calls cycle the value through a fixed range.
 */
package editorui;

public class Actor 
{
	private String className;
	private int colored;
	private int orientation;
	private int quantity;
	private int state;
	private String relatedactor;
	
	public Actor()
	{
		className = "";
		colored = 0;
		orientation = 0;
		quantity = 0;
		state = 0;
		relatedactor = "";
		
	}
	
	public String getClassName()
	{
		return className;
		
	}

	public void setClassName(String value)
	{
		className = value;
		
	}
	
	public int getColored()
	{
		return colored;
		
	}
	
	public void setColored(int value)
	{
		colored = value;
		
	}
	
	public int getOrientation()
	{
		return orientation;
		
	}
	
	public void setOrientation(int value)
	{
		orientation = value;
		
	}
	
	public int getQuantity()
	{
		return quantity;
		
	}
	
	public void setQuantity(int value)
	{
		quantity = value;
		
	}
	public int getState()
	{
		return state;
		
	}
	
	public void setState(int value)
	{
		state = value;
		
	}
	
	public String getRelatedactor()
	{
		return relatedactor;
		
	}
	
	public void setRelatedactor(String value)
	{
		relatedactor = value;
		
	}
	
	/**
	 * Steps colored by one and wraps past maxColored back to zero, so with maxColored 2 the values
	 * run 0, 1, 2, 0. changeOrientation below works the same way.
	 */
	public void changeColored(int maxColored)
	{
		colored++;
		if (colored > maxColored)
		{
			colored = 0;
			
		}
		
	}
	
	public void changeOrientation(int maxOrientation)
	{
		orientation++;
		if (orientation > maxOrientation)
		{
			orientation = 0;
			
		}
		
	}
	
}
