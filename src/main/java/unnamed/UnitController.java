package unnamed;

public class UnitController extends SpriteManager 
{
	byte side;
	public UnitController() 
	{
		tier = 0;
		current = 0;
		count = 1; 
	}

	public void dispatchAction(byte id, int n) 
	{
		switch(id) 
		{
			case 0: 
				sprites[n].setSequence(id,0,6,5);	
				break;

			case 1: 
				sprites[n].setSequence(id,0,2,6);	
				break;    

			case 2: 
				sprites[n].setSequence(id,0,2,6);	 
				break;

			case 3: 
				sprites[n].setSequence(id,0,2,5);	 
				break;

			case 4: 
				sprites[n].setSequence(id,0,2,6);	 
				break; 
		} 
	}

	public void onEvent(int type, byte n) 
	{
		switch(type) 
		{
			case 2: {  
				dispatchAction((byte) 0,n);
				listener.onUnitHit(n,side, bonusStrike);
			} 
			break;   

			case 1: {    
				listener.onShotFired(side);
				dispatchAction((byte) 0,n);	 
			}    
			break; 
			
			case 3: {    
				listener.onShotFired(side);
				dispatchAction((byte) 0,n);	
			}   
			break;   

			case 4: {  
				visible[n] = false;       

				dispatchAction((byte) 0,n);
				listener.onUnitDestroyed(side); 
			}    
			break;
		}
	}

	public final boolean takeDamage(int r, int v) 
	{
		health[r] -= v; 
		if(health[r] <= 0 && visible[r]) 
		{ 
			dispatchAction((byte) 4,r);			    
			return true;
		}
		return false;
	}
}
