package unnamed;

public final class UnitController extends SpriteManager 
{
	public UnitController() 
	{
		phase = 0;
		frame = 0;
		count = 1; 
	}

	public final void dispatchAction(byte id, int n) 
	{
		switch(id) 
		{
			case 0: 
				sprites[n].setAnimation(id,0,6,5);	
				break;

			case 1: 
				sprites[n].setAnimation(id,0,2,6);	
				break;    

			case 2: 
				sprites[n].setAnimation(id,0,2,6);	 
				break;

			case 3: 
				sprites[n].setAnimation(id,0,2,5);	 
				break;

			case 4: 
				sprites[n].setAnimation(id,0,2,6);	 
				break; 
		} 
	}

	public final void onEvent(int type, byte n) 
	{
		switch(type) 
		{
			case 2: {  
				dispatchAction((byte) 0,n);
				listener.onUnitUpdate(n,(byte) 0, active);
			} 
			break;   

			case 1: {    
				listener.onUnitReset((byte) 0);
				dispatchAction((byte) 0,n);	 
			}    
			break; 
			
			case 3: {    
				listener.onUnitReset((byte) 0);
				dispatchAction((byte) 0,n);	
			}   
			break;   

			case 4: {  
				visible[n] = false;       

				dispatchAction((byte) 0,n);
				listener.onUnitRemoved((byte) 0); 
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
