/*
 * Keeps one RGB image in static fields that every instance shares. creatJPEG allocates the image
 * at the given size, marks it as existing and returns a Graphics to draw on. saveJPEG later writes
 * that image to a file in JPEG format. getHandle lazily creates a single instance and reuses it.
 */
package com.ralnobex.gui.component.JPEG;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JPEGCreator {
    static JPEGCreator jpep = null;
    static boolean bExistImage = false;
    static BufferedImage image;

    public static JPEGCreator getHandle() {
        if (jpep == null) {
            jpep=new JPEGCreator();

        }
        return jpep;
    }

    //~ Methods ----------------------------------------------------------------------------------------------------

    public Graphics creatJPEG(int width, int height) {
        image = new BufferedImage(width, height ,BufferedImage.TYPE_INT_RGB);
        bExistImage = true;
        return image.createGraphics();
    }

    public boolean getExistImage() {
        return bExistImage;
    }

    /**
     * Only clears the existence flag; the image stays in place, and saveJPEG can still write it.
     */
    public void setExistImage() {
        bExistImage = false;
    }

    public BufferedImage getBufferImage() {
        return image;
    }

    public boolean saveJPEG(String fileName) throws Exception {
        OutputStream out = new FileOutputStream(fileName);
        ImageIO.write(image, "jpg", out);
        out.close();
        return true;
    }
}
