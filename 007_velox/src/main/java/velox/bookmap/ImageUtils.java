/*
 * Loads images from the classpath, with an option to invert their colours, and recolours images
 * with a tint. Both methods walk every pixel with getRGB, split the packed ARGB int into channels,
 * and write each pixel into a new TYPE_INT_ARGB image, so the input image is never modified.
 */
package velox.bookmap;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 
 * image utils<br>
 * 
 */
public class ImageUtils {
	/**
	 * The resource path is resolved by the class loader, so it has no leading slash, unlike
	 * ActivationDialogs.loadIcon. With invert false, the image from ImageIO is returned unchanged.
	 */
	public static BufferedImage loadImage(String resource, boolean invert) throws IOException {
		BufferedImage img=ImageIO.read(ImageUtils.class.getClassLoader().getResource(resource));
		if(invert){
			BufferedImage invted = img;
            BufferedImage source = img;
            int width = source.getWidth();
            int height = source.getHeight();
            int rgb;
            int alpha;
            int newRgb;
            invted = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                 rgb = source.getRGB(x, y);

                 // The unsigned shift keeps alpha in 0..255, and it then moves up one byte each
                 // time a colour channel is ORed in. After three shifts it sits in bits 24 to 31,
                 // so the result is laid out as ARGB.
                 alpha = rgb >>> 24;
                 alpha = alpha << 8;

                 // Each colour channel becomes 255 minus itself, and alpha is kept. For example,
                 // alpha 0x80 with RGB (10,200,255) becomes alpha 0x80 with RGB (245,55,0).
                 newRgb = 255 - (rgb >> 16 & 0xff);
                 newRgb = alpha | newRgb;
                 newRgb = newRgb << 8;
                 newRgb = newRgb | 255 - (rgb >> 8 & 0xff);
                 newRgb = newRgb << 8;
                 newRgb = newRgb | 255 - (rgb & 0xff);
                 invted.setRGB(x, y, newRgb);
                }
             }
           img=invted;
		}
		return img;
	}
	
	/**
	 * Keeps each pixel's saturation and brightness, scaled by the tint's, but takes the hue wholly
	 * from the tint. The tint's alpha also scales the pixel's alpha.
	 */
	public static BufferedImage tintImage(BufferedImage image, Color tint){
		int transparency=tint.getAlpha();
		// RGBtoHSB returns hue, saturation and brightness, each from 0 to 1. The variable names
		// say HSL, but index 2 is HSB brightness.
		float[] tintHSL = Color.RGBtoHSB(tint.getRed(), tint.getGreen(), tint.getBlue(), null);
		float tintHue = tintHSL[0];
		float tintSaturation = tintHSL[1];
		float tintLuminance = tintHSL[2];
		
		int width=image.getWidth();
		int height=image.getHeight();
		BufferedImage out=new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		
		int newRgb;
		
		
		for (int y = 0; y < height; y++) {
		    for (int x = 0; x < width; x++) {
		    	int oldColor=image.getRGB(x, y);
		    	int gtAlpha= oldColor >>> 24;
		    	int gtRed=oldColor >> 16 & 0xff;
		    	int gtGreen=oldColor >> 8 & 0xff;
		    	int gtBlue=oldColor & 0xff;
		    	
		    	// Integer scaling by the tint's alpha. For example, pixel alpha 200 and tint alpha
		    	// 128 give 200*128/255 = 100, so an opaque tint leaves alpha unchanged.
		    	gtAlpha=(gtAlpha*transparency)/255;
		    	
		    	float[] gtHSL=Color.RGBtoHSB(gtRed, gtGreen, gtBlue, null);

			    float saturation = gtHSL[1];
			    float luminance = gtHSL[2];

			    // Both factors lie between 0 and 1, so the result is never more saturated or
			    // brighter than either the pixel or the tint. A grey pixel has saturation 0 and
			    // stays grey.
			    saturation *= tintSaturation;
			    luminance *= tintLuminance;
			    
			    Color theRgbC = Color.getHSBColor(tintHue, saturation, luminance);
			    
			    
			    // Packs the new pixel the same way as in loadImage: alpha, then red, green and
			    // blue, each shifted into the next byte.
			    int gtAlphaF = gtAlpha;
			    gtAlphaF = gtAlphaF << 8;

			    newRgb = theRgbC.getRed();
			    newRgb = gtAlphaF | newRgb;
			    newRgb = newRgb << 8;
			    newRgb = newRgb | theRgbC.getGreen();
			    newRgb = newRgb << 8;
			    newRgb = newRgb | theRgbC.getBlue();
			    
			    out.setRGB(x, y, newRgb);
		    }
		}
		return out;
	}
}
