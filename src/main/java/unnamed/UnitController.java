package unnamed;

public class UnitController extends SpriteManager 
{
	byte side;
	public UnitController() 
	{
		phase = 0;
		current = 0;
		count = 1; 
	}

	public void dispatchAction(byte id, int n) 
	{
		switch(id) 
		{
			case 0: 
				sprites[n].setAlignment(id,0,6,5);	
				break;

			case 1: 
				sprites[n].setAlignment(id,0,2,6);	
				break;    

			case 2: 
				sprites[n].setAlignment(id,0,2,6);	 
				break;

			case 3: 
				sprites[n].setAlignment(id,0,2,5);	 
				break;

			case 4: 
				sprites[n].setAlignment(id,0,2,6);	 
				break; 
		} 
	}

	public void onEvent(int type, byte n) 
	{
		switch(type) 
		{
			case 2: {  
				dispatchAction((byte) 0,n);
				listener.onTouch(n,side, active);
			} 
			break;   

			case 1: {    
				listener.onRelease(side);
				dispatchAction((byte) 0,n);	 
			}    
			break; 
			
			case 3: {    
				listener.onRelease(side);
				dispatchAction((byte) 0,n);	
			}   
			break;   

			case 4: {  
				visible[n] = false;       

				dispatchAction((byte) 0,n);
				listener.onPress(side); 
			}    
			break;
		}
	}

	public final boolean consumeAmount(int r, int v) 
	{
		timers[r] -= v; 
		if(timers[r] <= 0 && visible[r]) 
		{ 
			dispatchAction((byte) 4,r);			    
			return true;
		}
		return false;
	}
}
