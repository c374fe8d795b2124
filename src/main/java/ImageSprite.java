/*
 * Loads one image from a resource path and draws it with its top-left corner at the given point.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageSprite {
    
    public Image image;

    public ImageSprite(String path) {
        
        try {
            this.image=Image.createImage(path);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }   
    
    public final void draw(int x,int y,Graphics g) {
        
        g.drawImage( image, x, y, Graphics.TOP|Graphics.LEFT );
    }
}
