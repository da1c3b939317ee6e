/*
 * Draws an image-only button by painting a prebuilt image for each model state. Building from an
 * Image fills normal and pressed with copies of that image and disabled with a gray version of it.
 * The name-based constructor also loads optional _pressed, _rollover and _disabled images stored
 * beside it on the classpath. paint centers the chosen image, shifts the pressed and disabled
 * images, and draws a darkened shadow behind the normal and rollover states once setShadowed(true)
 * has built it.
 */
package com.ralnobex.gui.component.button;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.RescaleOp;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.plaf.basic.BasicButtonUI;

public class TButton extends JButton{
    private int width;
    private int height;
    private int shadowSize=8;
    private ButtonModel buttonModel;
    private BufferedImage normal;
    private BufferedImage pressed;
    private BufferedImage rollover;
    private BufferedImage disabled;
    private BufferedImage shadow;
    private Image buttonImage;
    private boolean isShadowed=false;
    /*构造函数*/

    /**
     * @param imageName 类路径中的图片名; 存在 _pressed/_rollover/_disabled 同名图片时一并加载
     */
    public TButton(String imageName) {
        this(TButton.class.getClassLoader().getResource(imageName));
        // Splits the name at its last slash: "img/ok.png" gives path "img/" and file "ok.png",
        // while "ok.png" alone gives no directory part.
        Matcher matcher = Pattern.compile("^(.*?)([^/]+)$").matcher(imageName);
        if (matcher.matches()) {
            String path=matcher.group(1);
            String image=matcher.group(2);
            // Splits the file name at its last dot, so "a.b.png" gives name "a.b" and type "png".
            // A file name without a dot does not match, and no state images are looked up.
            Matcher matcher1 = Pattern.compile("^(.+)\\.([^\\.]+)$").matcher(image);
            if (matcher1.matches()) {
                String name=matcher1.group(1);
                String type=matcher1.group(2);
                String pressedImageName=path+name+"_pressed."+type;
                URL pressedImageURL=TButton.class.getClassLoader().getResource(pressedImageName);
                // A state image that is found replaces its buffer outright and goes to
                // super.setPressedIcon. This bypasses the override below, which would draw over
                // the existing copy.
                if (pressedImageURL!=null) {
                    pressed=new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                    Graphics g1 = pressed.getGraphics();
                    ImageIcon i = new ImageIcon(pressedImageURL);
                    g1.drawImage(i.getImage(), 0, 0, this);
                    super.setPressedIcon(i);
                }
                String rolloveredImageName=path+name+"_rollover."+type;
                URL rolloveredImageURL=TButton.class.getClassLoader().getResource(rolloveredImageName);
                if (rolloveredImageURL!=null) {
                    rollover=new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                    Graphics g1 = rollover.getGraphics();
                    ImageIcon i = new ImageIcon(rolloveredImageURL);
                    g1.drawImage(i.getImage(), 0, 0, this);
                    super.setRolloverIcon(i);
                }
                String disabledImageName=path+name+"_disabled."+type;
                URL disabledImageURL=TButton.class.getClassLoader().getResource(disabledImageName);
                if (disabledImageURL!=null) {
                    // This overwrites the gray disabled image that the constructor built.
                    disabled=new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                    Graphics g1 = disabled.getGraphics();
                    ImageIcon i = new ImageIcon(disabledImageURL);
                    g1.drawImage(i.getImage(), 0, 0, this);
                    super.setDisabledIcon(i);
                }
            }
        }
    }

    public TButton(URL imageURL) {
        this(new ImageIcon(imageURL).getImage());
    }
    public TButton(ImageIcon icon) {
        this(icon.getImage());
    }
    /**
     * Every other constructor ends here, so each button gets normal, pressed and gray disabled
     * buffers built from one image.
     */
    public TButton(Image buttonImage) {
        super( new ImageIcon(buttonImage));
        this.buttonModel=getModel();
        this.width=getIcon().getIconWidth(); //image width
        this.height=getIcon().getIconHeight();//image height
        this.buttonImage=buttonImage;
        normal=new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics g1 = normal.getGraphics();
        g1.drawImage(this.buttonImage, 0, 0, this);
        pressed=new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics g2 = pressed.getGraphics();
        g2.drawImage(this.buttonImage, 0, 0, this);
        setNormalSize();
        setUI(new BasicButtonUI());
        setOpaque(false);
        setBorderPainted(false);
        setFocusPainted(false);
        initDisabledIcon();
    }

    private void initDisabledIcon() {
        ColorSpace grayCS = ColorSpace.getInstance(ColorSpace.CS_GRAY);
        // A null destination color model makes filter create a new gray image the size of normal;
        // normal is read only here.
        ColorConvertOp op = new ColorConvertOp(grayCS, null);
        disabled=op.filter(normal,null);
    }

    /**
     * The icon must be an ImageIcon, or the cast throws ClassCastException. Its image is drawn
     * over the current pressed buffer without clearing it first, so transparent areas keep the
     * earlier pixels.
     */
    public void setPressedIcon(Icon icon) {
        ImageIcon i = (ImageIcon)icon;
        Image img = i.getImage();
        Graphics g = pressed.getGraphics();
        g.drawImage(img, 0, 0, this);
        super.setPressedIcon(icon);
    }

    public void setRolloverIcon(Icon icon) {
        ImageIcon i = (ImageIcon)icon;
        Image img = i.getImage();
        // Rollover has no buffer until a state image or one of these setters creates it.
        if (rollover==null) {
            rollover=new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }
        Graphics g = rollover.getGraphics();
        g.drawImage(img, 0, 0, this);
        super.setRolloverIcon(icon);
    }

    public void setDisabledIcon(Icon icon) {
        ImageIcon i = (ImageIcon)icon;
        Image img = i.getImage();
        Graphics g = disabled.getGraphics();
        g.drawImage(img, 0, 0, this);
        super.setDisabledIcon(icon);
    }

    private void initShadow() {
        // The button grows by shadowSize in each direction, while the shadow image keeps the
        // button's size.
        this.setSize(width + shadowSize, height + shadowSize);
        shadow = new BufferedImage(width,
                                   height, BufferedImage.TYPE_INT_ARGB);
        float shadowAlpha = 0.5f;
        AlphaComposite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                shadowAlpha);
        Graphics2D g = (Graphics2D) shadow.getGraphics();
        g.setComposite(alphaComposite);
        g.drawImage(buttonImage, 0, 0, this);
        // The image is drawn at half alpha. A single-factor RescaleOp on an image with alpha then
        // halves only the color components, so red 200 becomes 100.
        RescaleOp rop = new RescaleOp(0.5f, 0f, null);
        rop.filter(shadow, shadow);
        float[] kernelMatrix = new float[] {
                                   (float) (4.0 / 9), (float) (4.0 / 9),
                                   (float) (4.0 / 9),
                                   (float) (4.0 / 9), (float) (4.0 / 9),
                                   (float) (4.0 / 9),
                                   (float) (4.0 / 9), (float) (4.0 / 9),
                                   (float) (4.0 / 9)
                               };
        // A 1x1 kernel reads only the first of the nine entries, so each output pixel comes from
        // its own source pixel alone, weighted by 4/9.
        Kernel kernel = new Kernel(1, 1, kernelMatrix);
        ConvolveOp cop = new ConvolveOp(kernel);
        shadow = cop.filter(shadow, null);
    }

    /**
     * brightening is a percentage: 30 gives a factor of 1.3, so a component of 100 becomes 130,
     * and -20 gives 0.8. The result goes through setRolloverIcon so Swing receives the icon as
     * well.
     */
    public void setBrighteningRolloverIcon(int brightening) {
        rollover=new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = (Graphics2D)rollover.getGraphics();
        g.drawImage(buttonImage, 0, 0, this);
        RescaleOp rop = new RescaleOp(1f+brightening/100f,0f, null);
        rop.filter(rollover, rollover);
        Image img = Toolkit.getDefaultToolkit().createImage(rollover.getSource());
        setRolloverIcon(new ImageIcon(img));
    }

    private void setNormalSize() {
        // One pixel wider and taller than the image, so centering in paint yields offsets of 1 / 2
        // = 0.
        setSize(width + 1, height + 1);
    }

    public void setShadowed(boolean flag) {
        if (flag){
            initShadow();
        } else {
            setNormalSize();
        }
        // The flag is set after initShadow runs, and paint draws the shadow only while the flag is
        // true.
        isShadowed=flag;
    }
    public boolean isShadowed() {
        return isShadowed;
    }
    public void setShadowSize(int shadowSize) {
        // Rebuilds the shadow and enlarges the button even while isShadowed is false; the shadow
        // appears only after setShadowed(true).
        this.shadowSize=shadowSize;
        initShadow();
        validate();
        repaint();
    }
    /*覆盖 暂停使用图片文字*/
    public void setText(String arg0) {
    }

     public void paint(Graphics g) {
        // Centers the image within the current size: at 58 wide with a 50-wide image, offsetx is
        // 4, and a shadow of size 8 lands at 4 + 4 = 8.
        int offsetx = (getWidth() - width) / 2;
        int offsety = (getHeight() - height) / 2;

        if (buttonModel.isEnabled()) {
            // The pressed state draws only its buffer, shifted one pixel, with no shadow and no
            // call to super.paint.
            if (buttonModel.isPressed()) {
                Graphics2D g2d = (Graphics2D) g;
                g2d.drawImage(pressed, null, offsetx + 1, offsety + 1);
            } else if (buttonModel.isRollover()) {
                if (isShadowed) {
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.drawImage(shadow, null, offsetx + shadowSize / 2,
                                  offsety + shadowSize / 2);
                }
                // super.paint lets the UI draw the icon, which in this state is the rollover icon
                // whenever one has been set.
                super.paint(g);
            } else {
                if (isShadowed) {
                    Graphics2D g2d = (Graphics2D) g;
                    g2d.drawImage(shadow, null, offsetx + shadowSize / 2,
                                  offsety + shadowSize / 2);
                }
                super.paint(g);
            }
        } else {
            Graphics2D g2d = (Graphics2D) g;
            // The disabled state paints the disabled buffer shifted two pixels and skips
            // super.paint.
            g2d.drawImage(disabled, null, offsetx + 2 , offsety + 2);
        }
    }
}
