package unnamed;

public final class Barrels implements EventListener 
{   
	Sprite synth; 
	short voiceIndex;
	PixelPoint channel; 
	byte buffer[];
	private boolean playing;
	Rect envelope = new Rect();
	Barrels() {}
	public final void allocate(int left, int right) 
	{ 
        if(left > right)
        buffer = new byte[left];
        else buffer = new byte[right];
	}
    public final void setVoiceVolume(int voice, boolean flag) 
    { 
        playing = flag; 
        for(int i = 0; i < buffer.length; i++)
					if(voice == i)  
					     buffer[i] = (byte) (synth.groups[0].frameCount / 2);
					else buffer[i] = (byte) 0;  	
        envelope = synth.getFrameRect(playing, 0, (synth.groups[0].frameCount / 2), 1, 0, 0);
        channel.x  =  envelope.x;
        channel.y   =  envelope.y;
    }
    
    public final void init() 
    {
        playing = true;
        synth = new Sprite();
        synth.reset(28672, 28673);  
        voiceIndex = (short) synth.getFirstValue(0, 0);
        channel = new PixelPoint(); 
        synth.setAlignment(0, 0, 6, 0);
    }  
    public final void release() 
    {
        channel = null;
        synth.release();
        synth = null;
        envelope = null;
        buffer = null;
    }
    
	public final void onEvent(int num, byte action) 
	{ 
	}
    public final void adjustVolume(int voice, int amount) 
    {
        buffer[voice] += amount;
        if(buffer[voice] < 0 || buffer[voice] == synth.groups[0].frameCount)
           buffer[voice] -= amount;
        envelope = synth.getFrameRect(playing, 0, buffer[voice], 1, 0, 0);
    }
}
