/*
 * Static layout tables for menus, each holding four entries read by index. yOffsets, maxWidth,
 * levelTable and lineLimit are not final, so any code may change them at run time.
 */
package unnamed;

/**
 * Four-entry coordinate tables. SelectionMenu anchors row text and the activation arrow at
 * lineLimit.
 */
public final class MenuMetrics 
{
	
  public static final short[] xOffsets = { 143, 83, 10, 5};
  public static short[] yOffsets = { 213, 192, 130, 46 };
  public static final short[] widths = { 168, 115, 52, 20 };
  public static final short[] heights = { 254, 228, 185, 78} ;

  
  public static final short[] bounds = { 0, 82, 149, 200 };
  public static final short[] spacings = { 42, 115, 184, 209 };
  public static final short[] margins = {204, 168, 130, 38 };
  
  public static final short[] fallbackBounds = { 252, 228, 185, 75};
  
  
  public static int maxWidth = 458;
  
  /**
   * Never initialized here, so it is null until some code assigns it.
   */
  public static short[][] levelTable;
  
  
  public static short lineLimit = 32;



  
}
