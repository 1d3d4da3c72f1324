package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteDrawer 
{  
    public SpriteDrawer(int format, int bufferSize) {} 
    
    public static void drawSprite(Graphics graphics,SpriteImage sheet,int pixelX,int pixelY,int imgX,int imgY,int columns,int rows,int manipulation)
    { 
    	 if(imgX < 0) imgX = 0;
         if(imgY < 0) imgY = 0;

         if(imgX + columns > sheet.image.getWidth()) columns = sheet.image.getWidth() -  imgX;
         if(imgY + rows > sheet.image.getHeight()) rows      = sheet.image.getHeight() - imgY;
         
        try
        { 
            graphics.drawRegion(sheet.image, imgX, imgY, columns, rows, manipulation, pixelX, pixelY, Graphics.TOP | Graphics.LEFT);  
        }
        catch(Exception e)
        {
            System.out.println("imgX : "+imgX+" imgY: "+imgY+"  screenX  : "+pixelX+"  screenY: "+pixelY); 
        }
    } 
}
