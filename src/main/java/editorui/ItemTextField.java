/*
 * A text field that also carries a class name string for callers to set and read.
 */
package editorui;

import javax.swing.JTextField;

public class ItemTextField extends JTextField
{
	private String className;

    public String getClassName()
    {
        return className;
        
    }

    public void setClassName(String name)
    {
    	className = name;
        
    }
    
}
