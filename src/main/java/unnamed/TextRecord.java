package unnamed;

public final class TextRecord 
{    
	public String text;  
	public long   stamp;
	public TextRecord() 
	{   
		stamp = 0; 
		text  = ""; 
	} 
}
