/*
 * Cuts named regions out of one sheet image, using an XML file of the same base name on the
 * classpath. The constructor reads each Image element's NAME, X, Y, WIDTH, HEIGHT and COMMENT into
 * imageInfo, then loads the sheet; getImage crops a region on request via getImageInfo.
 */
package com.ralnobex.gui.component;

import com.ralnobex.xdna.xml.XMLMessage;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

import nanoxml.XMLElement;

import org.apache.log4j.Logger;

public class FrameBuffer extends Component {

    private Logger log = Logger.getLogger(FrameBuffer.class.getName());
	
    private XMLMessage frameBufferDef = new XMLMessage();

    /**
     * Maps each image name to a Hashtable of strings under "x", "y", "width", "height" and
     * "comment".
     */
    private Hashtable imageInfo = new Hashtable();
    
    private Image fullImage = null;
    
    public FrameBuffer(String fileName){

        ClassLoader cl = FrameBuffer.class.getClassLoader() ;
        
        try{
        	
        	// Cuts everything from the first dot on, so "skin/buttons.png" becomes
        	// "skin/buttons.xml".
        	String defFileName = fileName.replaceAll("\\..*?$","");
        	defFileName += ".xml";
        	
            InputStream in = cl.getResourceAsStream(defFileName);
            frameBufferDef.init(in);
            
            Vector nodes = frameBufferDef.getNodes("/Image");
            
            // Hashtable rejects null keys and values, so a missing NAME, X, Y, WIDTH or HEIGHT
            // throws into the catch below.
            for(XMLElement node : (Vector<XMLElement>)nodes){
                String imageName = node.getStringAttribute("NAME");
                Hashtable info = new Hashtable();
                info.put("x",node.getStringAttribute("X"));
                info.put("y",node.getStringAttribute("Y"));
                info.put("width",node.getStringAttribute("WIDTH"));
                info.put("height",node.getStringAttribute("HEIGHT"));

                String comment = node.getStringAttribute("COMMENT") ;
                info.put("comment",(comment==null?"":comment));
                
                imageInfo.put(imageName,info);
            } 

            URL url = cl.getResource(fileName);
            // Loaded last, so any earlier failure leaves fullImage null and every lookup returns
            // null.
            fullImage = new ImageIcon(url).getImage();

        }catch(Exception e){

            e.printStackTrace();
            log.error("Can not initialize framebuffer image "+fileName);
        }

    }

    public Image getImage(String name){

        Hashtable info = getImageInfo(name);
        if(info==null)
            return null;
        
        // For example x=16, y=0, width=16, height=16 crops the 16 by 16 block at (16, 0);
        // non-numeric text throws NumberFormatException.
        int x = Integer.parseInt((String)info.get("x"));
        int y = Integer.parseInt((String)info.get("y"));
        int w = Integer.parseInt((String)info.get("width"));
        int h = Integer.parseInt((String)info.get("height"));
        Image img = this.createImage(
            new FilteredImageSource(
                fullImage.getSource(),
                new CropImageFilter(x,y,w,h)));
        return img;

    }
    
    /**
     * Returns the stored table itself, not a copy.
     */
    public Hashtable getImageInfo(String name){
    	if(fullImage==null)
    		return null;
        if(!imageInfo.containsKey(name))
            return null;
        return (Hashtable)imageInfo.get(name);
    }

}
