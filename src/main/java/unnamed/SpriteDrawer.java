/*
 * Draws a region of a sprite sheet, first clamping the source rectangle to the image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteDrawer 
{  
    public SpriteDrawer(int width, int height) {} 
    
    public static void drawSprite(Graphics graphics,SpriteImage sheet,int x,int y,int srcX,int srcY,int width,int height,int transform)
    { 
    	 // A negative origin is moved to 0 without shrinking the size. An overhang trims the size:
    	 // srcX 120 and width 16 on a 128-wide image draws 8 px.
    	 if(srcX < 0) srcX = 0;
         if(srcY < 0) srcY = 0;

         if(srcX + width > sheet.image.getWidth()) width = sheet.image.getWidth() -  srcX;
         if(srcY + height > sheet.image.getHeight()) height    = sheet.image.getHeight() - srcY;
         
        try
        { 
            graphics.drawRegion(sheet.image, srcX, srcY, width, height, transform, x, y, Graphics.TOP | Graphics.LEFT);  
        }
        catch(Exception e)
        {
            // A failed draw prints its coordinates instead of propagating the exception.
            System.out.println("imgX : "+srcX+" imgY: "+srcY+"  screenX  : "+x+"  screenY: "+y); 
        }
    } 
}
