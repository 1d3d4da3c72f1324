/*
 * Holds a text with a score, starting as an empty string and zero.
 */
package unnamed;

public final class TextRecord 
{    
	public String text;  
	public long   score;
	public TextRecord() 
	{   
		score = 0; 
		text  = ""; 
	} 
}
