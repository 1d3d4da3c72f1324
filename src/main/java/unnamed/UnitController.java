/*
 * Plays per-unit animation sequences and reports their results to the listener. dispatchAction
 * maps sequence codes 0–4 to fixed setSequence arguments. onEvent handles codes 1–4 by returning
 * the unit to sequence 0 and notifying the listener. takeDamage starts sequence 4 when a visible
 * unit's health reaches zero; code 4 in onEvent then hides the unit and reports it destroyed.
 */
package unnamed;

public class UnitController extends SpriteManager 
{
	byte side;
	public UnitController() 
	{
		// Sets the inherited tier, current and count fields; count starts at 1.
		tier = 0;
		current = 0;
		count = 1; 
	}

	public void dispatchAction(byte sequence, int unit) 
	{
		// Codes outside 0–4 leave the sprite unchanged.
		switch(sequence) 
		{
			case 0: 
				sprites[unit].setSequence(sequence,0,6,5);	
				break;

			case 1: 
				sprites[unit].setSequence(sequence,0,2,6);	
				break;    

			case 2: 
				sprites[unit].setSequence(sequence,0,2,6);	 
				break;

			case 3: 
				sprites[unit].setSequence(sequence,0,2,5);	 
				break;

			case 4: 
				sprites[unit].setSequence(sequence,0,2,6);	 
				break; 
		} 
	}

	public void onEvent(int sequence, byte unit) 
	{
		switch(sequence) 
		{
			// Code 2 resets the unit before reporting the hit with bonusStrike. Codes 1 and 3
			// report the shot first, then reset.
			case 2: {  
				dispatchAction((byte) 0,unit);
				listener.onUnitHit(unit,side, bonusStrike);
			} 
			break;   

			case 1: {    
				listener.onShotFired(side);
				dispatchAction((byte) 0,unit);	 
			}    
			break; 
			
			case 3: {    
				listener.onShotFired(side);
				dispatchAction((byte) 0,unit);	
			}   
			break;   

			case 4: {  
				// Hiding the unit also stops takeDamage from starting sequence 4 for it again.
				visible[unit] = false;       

				dispatchAction((byte) 0,unit);
				listener.onUnitDestroyed(side); 
			}    
			break;
		}
	}

	public final boolean takeDamage(int unit, int damage) 
	{
		// Health is not clamped: 10 - 25 gives -15. A visible unit then starts sequence 4 and the
		// method returns true; a hidden one returns false.
		health[unit] -= damage; 
		if(health[unit] <= 0 && visible[unit]) 
		{ 
			dispatchAction((byte) 4,unit);			    
			return true;
		}
		return false;
	}
}
